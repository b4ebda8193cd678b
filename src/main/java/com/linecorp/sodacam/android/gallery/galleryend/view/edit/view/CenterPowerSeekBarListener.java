/*
 * Connects the center seek bar to the panel's model. Each progress change copies the bar's
 * effective progress into the model's power. With a listener set, it also puts the model into the
 * listener layout's model list and redraws that list. Starting a drag logs a change event.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import com.linecorp.sodacam.android.infra.widget.CenterSeekBar;

import unnamed.AceLogger;
import unnamed.EffectModelList;

class CenterPowerSeekBarListener implements CenterSeekBar.SeekListener {
    final GalleryCenterPowerEffectLayout layout;

    CenterPowerSeekBarListener(GalleryCenterPowerEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser) {
        // Uses getEffectiveProgress rather than the progress argument. It is written before the
        // listener check, so the model follows the bar even without a listener.
        layout.model.power = seekBar.getEffectiveProgress();

        if (layout.listener == null) {
            return;
        }

        GalleryCenterPowerEffectListener centerPowerListener = (GalleryCenterPowerEffectListener) layout.listener;
        centerPowerListener.layout.galleryEffectModelManager.put(layout.model);
        centerPowerListener.layout.refreshEffectLayout();
        EffectModelList modelManager = centerPowerListener.layout.galleryEffectModelManager;
    }

    @Override
    public void onStartTracking(CenterSeekBar seekBar) {
        AceLogger.logShortEvent("edit", "adjustmentlist",
                layout.model == null ? "" : layout.model.galleryEffectType.galleryEffectUIType.toString().toLowerCase() + "Change");
    }

    /**
     * Nothing happens on release, since each change was already stored while dragging.
     */
    @Override
    public void onStopTracking(CenterSeekBar seekBar) {}
}
