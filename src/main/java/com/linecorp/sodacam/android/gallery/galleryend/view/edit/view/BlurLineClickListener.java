/*
 * Handles the blur panel's line button by setting the current model's type to LINE and passing
 * that model to the listener; with no listener set, the click leaves the model untouched.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;

class BlurLineClickListener implements View.OnClickListener {
    final GalleryBlurEffectLayout layout;

    BlurLineClickListener(GalleryBlurEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.listener == null) {
            return;
        }

        layout.currentModel.type = GalleryBlurEffectType.LINE;
        ((GalleryBlurEffectListener) layout.listener).onBlurModelChanged(layout.currentModel);
    }
}
