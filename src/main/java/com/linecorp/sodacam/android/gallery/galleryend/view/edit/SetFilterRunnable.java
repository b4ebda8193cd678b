/*
 * Swaps the LUT filter of a PhotoEditGLSurfaceView: it records the model, destroys any previous
 * filter group, then creates and initialises a group for the model.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;

class SetFilterRunnable implements Runnable {
	private final PhotoEditGLSurfaceView view;
	private final LutFilterModel model;
	private final Context context;

	SetFilterRunnable(
			final PhotoEditGLSurfaceView view,
			final LutFilterModel model,
			final Context context) {
		this.view = view;
		this.model = model;
		this.context = context;
	}

	@Override
	public void run() {
		view.lutFilterModel = model;

		// Destroying the old group first keeps only one group alive per view.
		if (view.filterGroup != null) {
			view.filterGroup.destroy();
		}

		view.filterGroup = LutFilterModelManager.INSTANCE.createFilterForType(context, model, false);
		view.filterGroup.init();
		// The new group is sized to the group frame buffer, which must already exist.
		view.filterGroup.onOutputSizeChanged(view.groupFrameBuffer.getWidth(), view.groupFrameBuffer.getHeight());
	}
}
