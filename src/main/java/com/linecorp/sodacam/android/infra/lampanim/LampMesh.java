/*
 * Builds the vertex grid that Canvas.drawBitmapMesh uses to bend a bitmap into a lamp-shaped
 * funnel. For the chosen direction, updateLampPath builds two guide paths; each runs along one
 * bitmap edge and then curves to the lamp point. buildVertices samples both paths at equal
 * arc-length fractions and interpolates linearly between them across the grid. setBitmapSize must
 * be called before updateLampPath, and setDirection only takes effect on the next updateLampPath.
 */
package com.linecorp.sodacam.android.infra.lampanim;

import android.graphics.Path;
import android.graphics.PathMeasure;

class LampMesh {
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;
    private Path topPath = new Path();
    private Path bottomPath = new Path();
    private PathMeasure topMeasure = new PathMeasure();
    private PathMeasure bottomMeasure = new PathMeasure();
    private Direction direction = Direction.DOWN;

    /**
     * Row-major x, y pairs for (columns + 1) by (rows + 1) points; 40 by 40 gives 2 * 41 * 41 =
     * 3362 floats.
     */
    protected float[] vertices;
    protected int columns = 40, rows = 40;

    public enum Direction {UP, DOWN, LEFT, RIGHT}

    public LampMesh(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        this.vertices = new float[2 * (columns + 1) * (rows + 1)];
    }


    public Path[] getPaths() {
        return new Path[]{topPath, bottomPath};
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setBitmapSize(int width, int height) {
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }


    public void updateLampPath(float lampX, float lampY) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            throw new IllegalArgumentException("Bitmap size must be > 0, do you call setBitmapSize(int, int) method?");
        }

        float distortion, right, bottom;

        switch (direction) {
            case UP:
                // Both control points of the curve share this coordinate; height 400 and lampY
                // -200 give -300.
                distortion = (lampY - bitmapHeight) / 2;
                right = bitmapWidth;
                bottom = bitmapHeight;


                topPath.reset();
                bottomPath.reset();

                // Each path runs straight up one side edge from bottom to top, then curves from
                // that corner to the lamp point.
                topPath.moveTo(0, bottom);
                topPath.lineTo(0, 0);
                topPath.cubicTo(0, distortion, lampX, distortion, lampX, lampY);

                bottomPath.moveTo(right, bottom);
                bottomPath.lineTo(right, 0);
                bottomPath.cubicTo(right, distortion, lampX, distortion, lampX, lampY);

                // The paths are left open, so getLength in buildVertices measures the edge plus
                // the curve with no closing segment.
                topMeasure.setPath(topPath, false);
                bottomMeasure.setPath(bottomPath, false);
                break;
            case DOWN:
                // This is the midpoint between the bottom edge and the lamp: height 400 and lampY
                // 1000 give 700.
                distortion = (lampY + bitmapHeight) / 2;
                right = bitmapWidth;
                bottom = bitmapHeight;

                topPath.reset();
                bottomPath.reset();

                topPath.moveTo(0, 0);
                topPath.lineTo(0, bottom);
                topPath.cubicTo(0, distortion, lampX, distortion, lampX, lampY);

                bottomPath.moveTo(right, 0);
                bottomPath.lineTo(right, bottom);
                bottomPath.cubicTo(right, distortion, lampX, distortion, lampX, lampY);

                topMeasure.setPath(topPath, false);
                bottomMeasure.setPath(bottomPath, false);
                break;
            case LEFT:
                distortion = (lampX - bitmapWidth) / 2;
                right = bitmapWidth;
                bottom = bitmapHeight;

                topPath.reset();
                bottomPath.reset();

                topPath.moveTo(right, 0);
                topPath.lineTo(0, 0);
                topPath.cubicTo(distortion, 0, distortion, lampY, lampX, lampY);

                bottomPath.moveTo(right, bottom);
                bottomPath.lineTo(0, bottom);
                bottomPath.cubicTo(distortion, bottom, distortion, lampY, lampX, lampY);

                topMeasure.setPath(topPath, false);
                bottomMeasure.setPath(bottomPath, false);
                break;
            case RIGHT:
                distortion = (lampX + bitmapWidth) / 2;
                right = bitmapWidth;
                bottom = bitmapHeight;

                topPath.reset();
                bottomPath.reset();

                topPath.moveTo(0, 0);
                topPath.lineTo(right, 0);
                topPath.cubicTo(distortion, 0, distortion, lampY, lampX, lampY);

                bottomPath.moveTo(0, bottom);
                bottomPath.lineTo(right, bottom);
                bottomPath.cubicTo(distortion, bottom, distortion, lampY, lampX, lampY);

                topMeasure.setPath(topPath, false);
                bottomMeasure.setPath(bottomPath, false);
                break;
        }
        buildVertices();
    }

    private void buildVertices() {
        float[] top = new float[2];
        float[] bottom = new float[2];
        boolean vertical = direction == Direction.UP || direction == Direction.DOWN;
        // In UP and LEFT the paths start at the edge away from the lamp, so sampling is reversed
        // to keep row and column indexes increasing with bitmap y and x.
        boolean reversed = direction == Direction.UP || direction == Direction.LEFT;
        int steps = vertical ? rows : columns;
        int across = vertical ? columns : rows;
        float topLength = topMeasure.getLength();
        float bottomLength = bottomMeasure.getLength();
        for (int s = 0; s <= steps; s++) {
            // With steps 40, s = 10 gives fraction 0.25, or 0.75 when reversed. The same fraction
            // of each path's own length is sampled, so the straight edge and the curve share grid
            // lines.
            float fraction = (float) (reversed ? steps - s : s) / steps;
            topMeasure.getPosTan(topLength * fraction, top, null);
            bottomMeasure.getPosTan(bottomLength * fraction, bottom, null);
            for (int a = 0; a <= across; a++) {
                // t runs from 0 on the top path to 1 on the bottom path, spacing points evenly on
                // the straight line between the two samples.
                float t = (float) a / across;
                int row = vertical ? s : a;
                int column = vertical ? a : s;
                // With columns 40, row 2 and column 3 give 2 * (2 * 41 + 3) = 170.
                int index = 2 * (row * (columns + 1) + column);
                vertices[index] = top[0] + (bottom[0] - top[0]) * t;
                vertices[index + 1] = top[1] + (bottom[1] - top[1]) * t;
            }
        }
    }
}
