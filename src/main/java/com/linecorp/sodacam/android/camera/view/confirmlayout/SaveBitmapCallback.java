/*
 * Turns a rendered frame into a bitmap and starts the layer's asynchronous save. When no bitmap
 * arrives, the save stage returns to SAVE.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.camera.widget.SaveStage;

import java.nio.ByteBuffer;

import unnamed.FrameCallback;

class SaveBitmapCallback implements FrameCallback {
    final CameraTakeConfirmLayer layer;

    SaveBitmapCallback(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null) {
            // A missing frame only resets the stage, so the save action is offered again.
            CameraTakeConfirmLayer.setSaveStage(layer, SaveStage.SAVE);
        } else {
            layer.saveBitmapAsync(bitmap);
        }
    }

    @Override
    public void onBufferReady(ByteBuffer buffer, int width, int height) {
        // The raw buffer is copied into a new ARGB_8888 bitmap of the given size, and then the
        // buffer's position and limit are reset.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        buffer.clear();
        layer.saveBitmapAsync(bitmap);
    }
}
