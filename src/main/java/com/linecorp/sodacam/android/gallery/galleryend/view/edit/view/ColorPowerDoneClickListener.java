/*
 * Handles the color power panel's done button by passing the model to the listener's onDone, when
 * one is set, and then sliding the panel down to GONE; savedPower is left as it was.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class ColorPowerDoneClickListener implements View.OnClickListener {
    final GalleryColorEffectPowerLayout layout;

    ColorPowerDoneClickListener(GalleryColorEffectPowerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.listener != null)
            layout.listener.onDone(layout.model);

        TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
    }
}
