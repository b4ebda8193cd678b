/*
 * Handles a click on the shadow tab by switching the owning color layout to its shadow list, which
 * then becomes the current list.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.view.View;

class GalleryColorEffectShadowTabClickListener implements View.OnClickListener {

	final GalleryColorEffectLayout layout;

	GalleryColorEffectShadowTabClickListener(GalleryColorEffectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		layout.selectColorTab(true);
	}
}
