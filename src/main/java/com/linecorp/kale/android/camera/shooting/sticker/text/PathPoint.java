package com.linecorp.kale.android.camera.shooting.sticker.text;

/**
 * One point of a text animation's path.
 */
public class PathPoint {
    public float x;
    public float y;

    public PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
