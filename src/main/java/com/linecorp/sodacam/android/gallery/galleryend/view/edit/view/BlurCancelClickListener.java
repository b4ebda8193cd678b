/*
 * Handles the blur panel's cancel button. It first forces the current model's type to OFF. If the
 * result still differs from the clone saved when the panel was filled, it switches back to that
 * clone. It then reports the model to the listener, slides the panel down to GONE and logs a
 * cancel event.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class BlurCancelClickListener implements View.OnClickListener {
    final GalleryBlurEffectLayout layout;

    BlurCancelClickListener(GalleryBlurEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.currentModel.type = GalleryBlurEffectType.OFF;

        // This assigns the reference, so after a cancel that changed anything, currentModel and
        // originalModel are one object and later edits touch both.
        if (!layout.originalModel.isSame(layout.currentModel))
            layout.currentModel = layout.originalModel;
        if (layout.listener != null) {
            ((GalleryBlurEffectListener) layout.listener).onBlurModelChanged(layout.currentModel);
        }

        TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
        AceLogger.logShortEvent("edit", "adjustmentlist",
                layout.currentModel == null ? "" : layout.currentModel.galleryEffectType.galleryEffectUIType.toString().toLowerCase() + "Cancel");
    }
}
