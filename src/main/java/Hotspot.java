/** A touch rectangle that a screen registers, with the id that its pointer events report. */
final class Hotspot {
    final int x;
    final int y;
    final int width;
    final int height;
    final int id;

    Hotspot(int x, int y, int width, int height, int id) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
