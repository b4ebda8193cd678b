package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.view.View;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import unnamed.EffectModelList;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

/**
 * This class is a {@link View.OnClickListener}.
 * The class must be used at only {@link GalleryPowerEffectLayout}.
 * 
 */
class GalleryPowerEffectDoneClickListener implements View.OnClickListener {
	
	final GalleryPowerEffectLayout layout;
	
	GalleryPowerEffectDoneClickListener(GalleryPowerEffectLayout layout) {
		this.layout = layout;
	}

	/*
	 * Hide the layout and log when no listener is set, otherwise apply the model.
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		// Without a listener the done button only slides the layout down out of view and logs the
		// click count.
		if (layout.listener == null) {
			TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
			
			AceLogger.logEvent("edit", "adjustmentlist", layout.getLogAction("Done"),
					layout.getNClicksValue());
			
			return;
		}
		
		// The cast assumes the listener is a GalleryPowerEffectLayoutListener. Any other type
		// throws ClassCastException.
		GalleryPowerEffectLayoutListener powerListener = (GalleryPowerEffectLayoutListener) layout.listener;
		powerListener.layout.galleryEffectModelManager.put(layout.model);
		powerListener.layout.refreshEffectLayout();
		EffectModelList effectModels = powerListener.layout.galleryEffectModelManager;
		TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
		AceLogger.logEvent("edit", "adjustmentlist", layout.getLogAction("Done"),
				layout.getNClicksValue());
	}
	
}
