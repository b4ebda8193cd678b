/*
 * Applies a LUT filter model to a VideoEditPreviewSurfaceView's renderer; setFilter queues it
 * through queueEvent, so the change runs on the GL thread and shows on the next render request.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;

class SetSurfaceFilterRunnable implements Runnable {
	final VideoEditPreviewSurfaceView view;
	final Context context;
	final LutFilterModel lutFilterModel;

	SetSurfaceFilterRunnable(
			final VideoEditPreviewSurfaceView view,
			final Context context,
			final LutFilterModel lutFilterModel) {
		this.view = view;
		this.context = context;
		this.lutFilterModel = lutFilterModel;
	}

	@Override
	public void run() {
		view.filterRenderer.setFilter(context, lutFilterModel);
	}
}
