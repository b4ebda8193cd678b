/*
 * Static geometry helpers over RectF and flat coordinate arrays laid out as x0, y0, x1, y1, and so
 * on. corners produces such an array going top-left, top-right, bottom-right, bottom-left.
 * edgeLengths measures the first two edges of such an array. unionInto and boundsOf compute its
 * axis-aligned bounding box after rounding each coordinate to one decimal.
 */
package unnamed;

import android.graphics.RectF;

public abstract class RectGeometry {

    public static float[] center(RectF rect) {
        return new float[]{rect.centerX(), rect.centerY()};
    }

    public static float[] corners(RectF rect) {
        return new float[]{
                rect.left,  rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left,  rect.bottom
        };
    }

    /**
     * Needs at least six values: the distances from point 0 to point 1 and from point 1 to point
     * 2. For output from corners these are width and height, so a 4x3 rect gives {4, 3}.
     */
    public static float[] edgeLengths(float[] coords) {
        return new float[]{
                (float) Math.sqrt(Math.pow(coords[0] - coords[2], 2) + Math.pow(coords[1] - coords[3], 2)),
                (float) Math.sqrt(Math.pow(coords[2] - coords[4], 2) + Math.pow(coords[3] - coords[5], 2))
        };
    }

    /**
     * 좌표 배열들에 대한 Union 박스를 구한다.
     *
     * @param point  Union 박스 RectF 객체
     * @param coords x, y 좌표 혼합 배열
     * @return 하나의 RectF로 합한 RectF 반환
     */
    public static RectF unionInto(RectF point, float[] coords) {
        // Starting from inverted infinities lets the first point set every side. With fewer than
        // two values no point is read, and sort then swaps the sides to give (-inf, -inf, +inf,
        // +inf).
        point.left = Float.POSITIVE_INFINITY;
        point.top = Float.POSITIVE_INFINITY;
        point.right = Float.NEGATIVE_INFINITY;
        point.bottom = Float.NEGATIVE_INFINITY;

        // i starts at 1 and steps by 2, so it is always a y index; a trailing odd value is
        // ignored.
        for (int i = 1; i < coords.length; i += 2) {
            // Rounds to one decimal: 12.34 becomes 123.4, then 123, then 12.3, and 7.06 becomes
            // 70.6, then 71, then 7.1.
            float x = (float) Math.round(coords[i - 1] * 10.0F) / 10.0F;
            float y = (float) Math.round(coords[i] * 10.0F) / 10.0F;
            point.left = (x < point.left) ? x : point.left;
            point.top = (y < point.top) ? y : point.top;
            point.right = (x > point.right) ? x : point.right;
            point.bottom = (y > point.bottom) ? y : point.bottom;
        }

        // Only changes anything when no point was read; otherwise left <= right and top <= bottom
        // already hold.
        point.sort();
        return point;
    }

    /**
     * Same computation as unionInto, but into a new RectF instead of the caller's.
     */
    public static RectF boundsOf(float[] coords) {
        RectF rect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        for (int i = 1; i < coords.length; i += 2) {
            float x = (float) Math.round(coords[i - 1] * 10.0F) / 10.0F;
            float y = (float) Math.round(coords[i] * 10.0F) / 10.0F;
            rect.left = x < rect.left ? x : rect.left;
            rect.top = y < rect.top ? y : rect.top;
            rect.right = x > rect.right ? x : rect.right;
            rect.bottom = y > rect.bottom ? y : rect.bottom;
        }

        rect.sort();
        return rect;
    }
}
