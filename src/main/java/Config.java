/** Settings of this build. */
interface Config {
    /** the second argument of setSoftKeys names the left soft key (p4 calls it mirrored) */
    boolean SOFTKEYS_SWAPPED = true;
}
