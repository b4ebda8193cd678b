package unnamed;

/**
 * Conversions between a text sticker's units and pixels. One sticker unit is one pixel of the text bitmap, so the
 * conversions keep the value and only change its type.
 */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    public static float toPixels(float size) {
        return size;
    }

    public static float toScale(int scale) {
        return scale;
    }

    public static float toScreenSize(int size) {
        return size;
    }

    public static int toBitmapSize(float size) {
        return Math.round(size);
    }

    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * The straight-line distance between (x1, y1) and (x2, y2).
     */
    public static float calcDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
