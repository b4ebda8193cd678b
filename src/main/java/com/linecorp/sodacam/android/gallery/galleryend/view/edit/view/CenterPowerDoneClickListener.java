/*
 * Handles the center power panel's done button. With a listener set, it puts the panel's model
 * into the model list held by the listener's layout. In both cases it slides the panel down to
 * GONE and logs a done event.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import unnamed.EffectModelList;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class CenterPowerDoneClickListener implements View.OnClickListener {
    final GalleryCenterPowerEffectLayout layout;

    CenterPowerDoneClickListener(GalleryCenterPowerEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // With no listener there is no model list to write to, so only the slide and the log run,
        // in the same order as below.
        if (layout.listener == null) {
            TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
            AceLogger.logEvent("edit", "adjustmentlist",
                    layout.model == null ? "" : layout.model.galleryEffectType.galleryEffectUIType.toString().toLowerCase() + "Done",
                    layout.getNClicksValue()
            );
            return;
        }

        GalleryCenterPowerEffectListener centerPowerListener = (GalleryCenterPowerEffectListener) layout.listener;
        // Putting the model commits its current power. savedPower is not changed here; it only
        // moves on the next setGalleryPowerEffectModel call.
        centerPowerListener.layout.galleryEffectModelManager.put(layout.model);
        EffectModelList modelManager = centerPowerListener.layout.galleryEffectModelManager;
        TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
        // The value is the power as text, e.g. power 45 logs "45" with action "<uitype>Done".
        AceLogger.logEvent("edit", "adjustmentlist",
                layout.model == null ? "" : layout.model.galleryEffectType.galleryEffectUIType.toString().toLowerCase() + "Done",
                layout.getNClicksValue()
        );
    }
}
