/*
 * Handles the blur panel's done button. It resets the layout reached through the listener, keeps
 * the edited model rather than restoring the clone, slides the panel down to GONE and logs a done
 * event.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class BlurDoneClickListener implements View.OnClickListener {
    final GalleryBlurEffectLayout layout;

    BlurDoneClickListener(GalleryBlurEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.listener != null)
            ((GalleryBlurEffectListener) layout.listener).layout.reset();

        TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
        // The action is the UI type lower-cased plus "Done", e.g. a type printing as Blur gives
        // "blurDone"; the value is the lower-cased blur type. The slide and the log also run when
        // no listener is set.
        AceLogger.logEvent("edit", "adjustmentlist",
                layout.currentModel == null ? "" : layout.currentModel.galleryEffectType.galleryEffectUIType.toString().toLowerCase() + "Done",
                layout.getNClicksValue()
        );
    }
}
