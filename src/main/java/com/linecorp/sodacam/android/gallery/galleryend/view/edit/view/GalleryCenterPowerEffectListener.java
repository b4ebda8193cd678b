/*
 * Applies a changed center power model to the owning effect layout's model manager and then
 * redraws that layout, so layout must be assigned before any callback arrives.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryPowerEffectModel;

import unnamed.EffectModelList;

class GalleryCenterPowerEffectListener implements GalleryCenterPowerEffectLayout.CenterPowerEffectListener {
	
	GalleryEffectLayout layout;

	public void onCenterPowerModelChanged(GalleryPowerEffectModel model) {
		// An unedited model first has its effect type reset in the manager, and only then is it
		// passed to updateModel.
		if (!model.isEdited()) {
			layout.galleryEffectModelManager.resetEffect(model.galleryEffectType);
		}
		
		layout.galleryEffectModelManager.updateModel(model);		
		layout.refreshEffectLayout();
		
		EffectModelList effectModels = layout.galleryEffectModelManager;
	}

}
