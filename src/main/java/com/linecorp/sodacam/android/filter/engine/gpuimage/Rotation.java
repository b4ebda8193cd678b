package com.linecorp.sodacam.android.filter.engine.gpuimage;

/**
 * The rotation applied to texture coordinates when a frame is drawn.
 */
public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_270
}
