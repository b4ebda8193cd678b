/*
 * Handles the color power panel's cancel button. The panel always slides down to GONE. Only with a
 * listener set is the recorded power restored and the model passed to onCancel.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class ColorPowerCancelClickListener implements View.OnClickListener {
    final GalleryColorEffectPowerLayout layout;

    ColorPowerCancelClickListener(GalleryColorEffectPowerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);

        // Returning here skips the restore, so without a listener the model's power is not set
        // back to savedPower.
        if (layout.listener == null) {
            return;

        }

        if (layout.savedPower != layout.model.power)
            layout.model.power = layout.savedPower;
        layout.listener.onCancel(layout.model);
    }
}
