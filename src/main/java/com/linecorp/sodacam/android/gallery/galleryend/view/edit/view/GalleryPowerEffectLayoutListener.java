package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryPowerEffectModel;

import unnamed.EffectModelList;

/**
 * This class is a {@link GalleryPowerEffectLayout.PowerEffectListener}.
 * The class must be used at only {@linkplain GalleryEffectLayout}.
 */
class GalleryPowerEffectLayoutListener implements GalleryPowerEffectLayout.PowerEffectListener {
	
	/**
	 * Owning effect layout. It must be assigned before any callback runs, since none checks it for
	 * null.
	 */
	GalleryEffectLayout layout;

	
	public void onPowerModelChanged(GalleryPowerEffectModel model) {
		// An unedited model first has its effect type reset in the manager, then the model is
		// stored.
		if (!model.isEdited()) {
			layout.galleryEffectModelManager.remove(model.galleryEffectType);
		}	
			
		layout.galleryEffectModelManager.put(model);		
		layout.refreshEffectLayout();
		
		EffectModelList effectModels = layout.galleryEffectModelManager;
	}

}
