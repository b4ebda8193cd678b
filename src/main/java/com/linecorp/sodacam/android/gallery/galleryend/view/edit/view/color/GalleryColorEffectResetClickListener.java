/*
 * Handles the reset button: it slides the color panel down and, when a listener is set, puts the
 * shadow list back to its start model and reports a reset with that model and the shadow list's
 * effect type.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.view.View;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class GalleryColorEffectResetClickListener implements View.OnClickListener {
	
	final GalleryColorEffectLayout layout;

	GalleryColorEffectResetClickListener(GalleryColorEffectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {

		TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
		if (null != layout.listener) {
			// Models not of the start model's color are reset before the listener is told.
			layout.binding.shadowList.resetUnselectedModels(
					layout.binding.shadowList.getStartGalleryColorEffectModel());
			
			layout.listener.onModelReset(layout.binding.shadowList.getStartGalleryColorEffectModel(),
					layout.binding.shadowList.getGalleryEffectType());
		}
	}

}
