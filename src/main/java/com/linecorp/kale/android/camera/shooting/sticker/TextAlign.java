/*
 * Maps nine anchor positions, plus a NULL marker with CENTER's fractions, to fractions x and y of
 * a box's width and height, and turns them into points.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import android.graphics.PointF;

public enum TextAlign {
    LEFT_TOP(0, 0),
    TOP(0.5f, 0),
    RIGHT_TOP(1, 0),

    RIGHT(1, 0.5f),

    RIGHT_BOTTOM(1, 1),
    BOTTOM(.5f, 1),
    LEFT_BOTTOM(0, 1),
    LEFT(0, 0.5f),
    CENTER(0.5f, 0.5f),
    NULL(0.5f, 0.5f),
    ;

    float x, y;

    TextAlign(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Works from a center and half sizes: centerX + halfWidth*(2x - 1), so RIGHT gives centerX +
     * halfWidth and LEFT gives centerX - halfWidth.
     */
    public PointF getOriPoint(float centerX, float halfWidth, float centerY, float halfHeight) {
        return new PointF(centerX + halfWidth * 2 * x - halfWidth, centerY + halfHeight * 2 * y - halfHeight);
    }

    /**
     * Interpolates between the edges; BOTTOM on (0, 100, 0, 50) gives (50, 50).
     */
    public PointF getPoint(float left, float right, float top, float bottom) {
        return new PointF(left + (right - left) * x, top + (bottom - top) * y);
    }

    public boolean isNull() {
        return NULL == this;
    }

}
