/*
 * Frame callback for the rendered edit. The result can arrive as a bitmap or as a raw pixel
 * buffer; either way it is handed to a SaveWatermarkedPhotoTask that runs as a background task.
 */
package com.linecorp.sodacam.android.edit;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;

import java.nio.ByteBuffer;

import unnamed.FrameCallback;

class SnapshotCallback implements FrameCallback {
    final BeautyBitmapCallback beautyBitmapCallback;

    SnapshotCallback(BeautyBitmapCallback beautyBitmapCallback) {
        this.beautyBitmapCallback = beautyBitmapCallback;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        SafeAsyncTaskEx task = new SafeAsyncTaskEx(new SaveWatermarkedPhotoTask(this, bitmap));
        task.execute();
    }

    @Override
    public void onBufferReady(ByteBuffer byteBuffer, int width, int height) {
        // create bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The buffer must hold width×height ARGB_8888 pixels at 4 bytes each; for example,
        // 1080×1920 needs 8294400 bytes.
        bitmap.copyPixelsFromBuffer(byteBuffer);
        // clear() only resets the buffer's position and limit; the bitmap already holds its own
        // copy of the pixels.
        byteBuffer.clear();

        SafeAsyncTaskEx task = new SafeAsyncTaskEx(new SaveWatermarkedPhotoTask(this, bitmap));
        task.execute();
    }
}
