/*
 * Handles the confirm button: it slides the color panel down and, when a listener is set, applies
 * the shadow list's last completed model, which is made with defaults if none was stored.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.view.View;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class GalleryColorEffectRevertClickListener implements View.OnClickListener {
	
	final GalleryColorEffectLayout layout;
	
	GalleryColorEffectRevertClickListener(GalleryColorEffectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		
		TranslateAnimationUtils.slide(layout, View.GONE, true, DIRECTION.TO_DOWN, null);
		if (null != layout.listener) {
			layout.listener.onModelApplied(layout.binding.shadowList.getBeforeComplatdGalleryColorEffectModel());
		}
	}

}
