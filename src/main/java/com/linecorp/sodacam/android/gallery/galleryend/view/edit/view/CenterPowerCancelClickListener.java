/*
 * Handles the center power panel's cancel button. It slides the panel down to GONE and puts back
 * the power recorded when the model was set. It reports the model to the listener if one is set
 * and logs a cancel event.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class CenterPowerCancelClickListener implements View.OnClickListener {
    final GalleryCenterPowerEffectLayout layout;

    CenterPowerCancelClickListener(GalleryCenterPowerEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);

        // Restoring runs even with no listener. For example, if the saved power is 30 and the
        // slider left 70, cancel sets power back to 30.
        if (layout.savedPower != layout.model.power)
            layout.model.power = layout.savedPower;
        if (layout.listener != null) {
            ((GalleryCenterPowerEffectListener) layout.listener).onCenterPowerModelChanged(layout.model);
        }
        AceLogger.logShortEvent("edit", "adjustmentlist",
                layout.model == null ? "" : layout.model.galleryEffectType.galleryEffectUIType.toString().toLowerCase() + "Cancel");
    }
}
