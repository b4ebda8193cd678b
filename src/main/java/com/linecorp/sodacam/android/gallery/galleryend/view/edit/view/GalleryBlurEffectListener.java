package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

import unnamed.EffectModelList;

/**
 * This class is a {@link GalleryBlurEffectLayout.BlurEffectListener}.
 * The class must be used at only {@linkplain GalleryEffectLayout}.
 * 
 */
class GalleryBlurEffectListener implements GalleryBlurEffectLayout.BlurEffectListener {
	
	/**
	 * Owning effect layout. It must be set before the first callback.
	 */
	GalleryEffectLayout layout;
	
	
	@Override
	public void onBlurModelChanged(GalleryBlurEffectModel model) {		
		
		// Unlike the power listeners, no reset happens here, and the blur model is stored as it
		// is.
		layout.galleryEffectModelManager.put(model);		
		layout.refreshEffectLayout();
		
		EffectModelList effectModels = layout.galleryEffectModelManager;
	}

}
