/*
 * Handles the cancel button of the power effect panel: it slides the panel down, puts back the
 * power saved before editing, and hands the restored model to the panel's listener.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

/**
 * This class is a {@link View.OnClickListener}.
 * The class must be used at only {@link GalleryPowerEffectLayout}.
 * 
 */
class GalleryPowerEffectCancelClickListener implements View.OnClickListener {
	
	final GalleryPowerEffectLayout layout;
	
	GalleryPowerEffectCancelClickListener(GalleryPowerEffectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
		
		// Restoring savedPower undoes every seek bar change made since the panel was opened.
		if (layout.savedPower != layout.model.power) {
			layout.model.power = layout.savedPower;
		}
		
		// The cast assumes the listener is a GalleryPowerEffectLayoutListener, and the cancel
		// event is logged only when no listener is set.
		if (null != layout.listener) {
			((GalleryPowerEffectLayoutListener) layout.listener).onPowerModelChanged(layout.model);
		} else {
			AceLogger.logShortEvent("edit", "adjustmentlist",
					layout.getLogAction("Cancel"));
		}
	}
	
}
