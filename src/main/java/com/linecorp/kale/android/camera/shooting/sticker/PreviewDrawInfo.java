package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * How the camera preview was drawn in this frame: whether a filter has drawn it already, and at what scale, rotation and offset.
 */
public class PreviewDrawInfo {
    public boolean isDrawn = false;
    public float scale = 1f;
    public float rotateZ = 0f;
    public float transX = 0f;
    public float transY = 0f;

    public void reset() {
        isDrawn = false;
        scale = 1f;
        rotateZ = 0f;
        transX = 0f;
        transY = 0f;
    }
}
