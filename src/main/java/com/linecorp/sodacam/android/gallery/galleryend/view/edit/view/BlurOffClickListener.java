/*
 * Handles the blur panel's off button by setting the type to OFF and reporting the model; unlike
 * cancel, it neither restores the saved clone nor closes the panel.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;

class BlurOffClickListener implements View.OnClickListener {
    final GalleryBlurEffectLayout layout;

    BlurOffClickListener(GalleryBlurEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.listener == null) {
            return;
        }

        layout.currentModel.type = GalleryBlurEffectType.OFF;
        ((GalleryBlurEffectListener) layout.listener).onBlurModelChanged(layout.currentModel);
    }
}
