/*
 * Image-load target for the save step. When the source bitmap arrives, it stores the bitmap on the
 * edit layout and renders it through the render view, which hands the result to a
 * SnapshotCallback.
 */
package com.linecorp.sodacam.android.edit;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.ImageTarget;
import unnamed.Marker;

class BeautyBitmapCallback extends ImageTarget {
    final EditTopListener editTopListener;

    BeautyBitmapCallback(EditTopListener editTopListener) {
        this.editTopListener = editTopListener;
    }

    @Override
    public void onImageReady(@NonNull Object bitmap, @Nullable Marker transition) {
        // The cast assumes the loader delivers a Bitmap. It is stored before rendering so the
        // layout keeps the same bitmap that is being rendered.
        editTopListener.editLayout.sourceBitmap = (Bitmap) bitmap;
        editTopListener.editLayout.renderView.renderBitmap(editTopListener.editLayout.sourceBitmap, new SnapshotCallback(this));
    }
}
