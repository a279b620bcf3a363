package app.util;

public final class KeyPositionHelper {
    /**
     * The x where a right-aligned hint ends: offset past 1/parts of the key's width from its left
     * edge x.
     */
    public static float hintX(int width, int parts, int x, int offset) {
        return x + width / parts + offset;
    }
}
