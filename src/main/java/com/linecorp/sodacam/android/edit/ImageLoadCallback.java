/*
 * Image-load target that shows the loaded bitmap in the preview image view and then tells the
 * layout's load listener, if there is one.
 */
package com.linecorp.sodacam.android.edit;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.ImageTarget;
import unnamed.Marker;

class ImageLoadCallback extends ImageTarget {
    final EditLayout editLayout;

    ImageLoadCallback(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onImageReady(@NonNull Object bitmap, @Nullable Marker transition) {
        editLayout.previewImageView.setImageBitmap((Bitmap) bitmap);

        // The listener is optional; without one, the image is only displayed.
        if (editLayout.loadListener != null) {
            editLayout.loadListener.onImageLoaded();
        }
    }
}
