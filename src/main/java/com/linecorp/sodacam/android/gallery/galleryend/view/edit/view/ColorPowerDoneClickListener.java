package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import unnamed.AnimationUtil;
import unnamed.SwipeDirection;

/**
 * Done for the color power panel: reports the model if a listener is set, then slides the panel
 * down. Power is kept as edited.
 */
class ColorPowerDoneClickListener implements View.OnClickListener {
    final GalleryColorEffectPowerLayout layout;

    ColorPowerDoneClickListener(GalleryColorEffectPowerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.listener != null)
            layout.listener.onDone(layout.model);

        AnimationUtil.slideOut(layout, View.GONE, true, SwipeDirection.TO_DOWN, null);
    }
}
