package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * How an animated value moves from its start to its end over a duration.
 */
public enum Easing {
    linear;

    /**
     * The value at time t of a change c from b over duration d. linear moves evenly; flag is not read by it.
     */
    public float easing(float t, float b, float c, float d, boolean flag) {
        return c * t / d + b;
    }
}
