/*
 * Callback that receives a background bitmap, a bokeh flag and an OasisFrameCallback.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Bitmap;

import unnamed.OasisFrameCallback;

public interface FrameCallback {
    void onFrameReady(Bitmap backgroundBitmap, boolean isBokeh, OasisFrameCallback oasisFrameCallback);

    boolean isBokehMode();
}
