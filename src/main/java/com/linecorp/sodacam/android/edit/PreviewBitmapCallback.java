/*
 * Image-load target for the preview. It keeps the loaded bitmap as both the source and the preview
 * bitmap and records its size. It then resizes the render view for the screen height and loads the
 * bitmap into the render view, resuming and redrawing only once loading finishes.
 */
package com.linecorp.sodacam.android.edit;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.ImageTarget;
import unnamed.Marker;
import unnamed.ScreenUtils;

class PreviewBitmapCallback extends ImageTarget {
    final EditLayout editLayout;

    PreviewBitmapCallback(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onImageReady(@NonNull Object bitmap, @Nullable Marker transition) {
        editLayout.sourceBitmap = (Bitmap) bitmap;
        editLayout.previewBitmap = editLayout.sourceBitmap;

        editLayout.previewWidth = editLayout.previewBitmap.getWidth();
        editLayout.previewHeight = editLayout.previewBitmap.getHeight();

        // The recorded width and height must be set before this call, because the resize uses
        // them.
        editLayout.resizeRenderView(ScreenUtils.getScreenHeight(), editLayout.previewWidth, editLayout.previewHeight, false, null);
        // Resume and render run only in the completion callback, so drawing starts after the
        // bitmap is in the renderer.
        editLayout.renderView.loadBitmap(editLayout.previewBitmap, false, () -> {
            editLayout.renderView.onResume();
            editLayout.renderView.requestRender();
        });
    }
}
