/*
 * Reads 2D points from a flat float array of x,y pairs, where point i sits at indexes 2i and 2i+1.
 * It builds PointFs for single points, midpoints of two points, a midpoint shifted along another
 * pair's direction, and centroids of three. Indexes past the array throw
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

import android.graphics.PointF;

public abstract class PointFArrays {
    public static PointF getPoint(float[] points, int index) {
        int vi = index * 2;
        return new PointF(points[vi], points[vi + 1]);
    }

    public static PointF midpoint(float[] points, int i1, int i2) {
        int v1 = i1 * 2;
        float x1 = points[v1];
        float y1 = points[v1+1];
        int v2 = i2 * 2;
        float x2 = points[v2];
        float y2 = points[v2+1];
        return new PointF((x1 + x2) / 2f, (y1 + y2) / 2f);
    }

    /**
     * Adds offsetScale times the vector from point oy to point ox to the midpoint of i1 and i2;
     * e.g. points (0,0),(4,0),(2,2) with i1=0, i2=1, ox=2, oy=0 and scale 0.5 give
     * (2,0)+(1,1)=(3,1).
     */
    public static PointF offsetMidpoint(float[] points, int i1, int i2, float offsetScale, int ox, int oy) {
        // Compute the direction and length of the offset
        int vo1 = ox * 2;
        int vo2 = oy * 2;
        PointF pOffset = new PointF(points[vo1] - points[vo2], points[vo1 + 1] - points[vo2 + 1]);
        // Apply the scaled offset to the midpoint
        int v1 = i1 * 2;
        int v2 = i2 * 2;
        return new PointF(
                (points[v1] + points[v2]) / 2 + pOffset.x * offsetScale,
                (points[v1 + 1] + points[v2 + 1]) / 2 + pOffset.y * offsetScale
        );
    }

    public static PointF centroid(float[] points, int i1, int i2, int i3) {
        int v1 = i1 * 2;
        float x1 = points[v1];
        float y1 = points[v1+1];
        int v2 = i2 * 2;
        float x2 = points[v2];
        float y2 = points[v2+1];
        int v3 = i3 * 2;
        float x3 = points[v3];
        float y3 = points[v3+1];
        return new PointF((x1 + x2 + x3) / 3f, (y1 + y2 + y3) / 3f);
    }
}
