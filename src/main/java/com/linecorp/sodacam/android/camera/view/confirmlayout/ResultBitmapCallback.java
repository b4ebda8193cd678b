/*
 * Delivers a rendered frame to the layer's controller save path. A frame can arrive as a Bitmap or
 * as a raw buffer.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import unnamed.FrameCallback;

class ResultBitmapCallback implements FrameCallback {
    final CameraTakeConfirmLayer layer;

    ResultBitmapCallback(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // A null bitmap is dropped silently.
        if (bitmap == null) {
            return;
        }
        layer.saveBitmapToController(bitmap);
    }

    @Override
    public void onBufferReady(ByteBuffer buffer, int width, int height) {
        // The buffer must hold width*height*4 ARGB_8888 bytes, or copyPixelsFromBuffer throws.
        // clear only resets the buffer's position and limit; it does not erase the pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        buffer.clear();
        layer.saveBitmapToController(bitmap);
    }
}
