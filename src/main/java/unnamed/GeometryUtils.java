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

    /**
     * The straight-line distance between (x1, y1) and (x2, y2).
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return calcDistance(x1, y1, x2, y2);
    }

    /**
     * The point (x, y) moved further from (centerX, centerY) by offset, along the line from the
     * center through it, as {x, y}.
     */
    public static float[] offsetPoint(float centerX, float centerY, float x, float y, float offset) {
        float length = calcDistance(centerX, centerY, x, y);
        return new float[] {x + (x - centerX) / length * offset, y + (y - centerY) / length * offset};
    }

    /**
     * A density-independent size in pixels.
     */
    public static float dp(float dp) {
        return DensityUtils2.INSTANCE.dpToPx(dp);
    }

    /**
     * A scale-independent (text) size in pixels, following the user's font scale.
     */
    public static float spToPx(float sp) {
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp,
                android.content.res.Resources.getSystem().getDisplayMetrics());
    }
}
