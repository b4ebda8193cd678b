package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * How the camera preview was drawn in this frame: whether a filter has drawn it already, and at what scale.
 */
public class PreviewDrawInfo {
    public boolean isDrawn = false;
    public float scale = 1f;

    public void reset() {
        isDrawn = false;
        scale = 1f;
    }
}
