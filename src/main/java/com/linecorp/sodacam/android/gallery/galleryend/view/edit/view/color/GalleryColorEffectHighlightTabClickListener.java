/*
 * Handles a click on the highlight tab by switching the owning color layout to its highlight list,
 * which then becomes the current list.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.view.View;

class GalleryColorEffectHighlightTabClickListener implements View.OnClickListener {

	final GalleryColorEffectLayout layout;

	GalleryColorEffectHighlightTabClickListener(GalleryColorEffectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		layout.selectColorTab(false);
	}
}
