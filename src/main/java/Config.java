/** Settings of this build. */
interface Config {
    /** the second argument of setSoftKeys names the left soft key */
    boolean SOFTKEYS_SWAPPED = true;
}
