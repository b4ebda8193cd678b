/*
 * Releases a PhotoEditGLSurfaceView's renderer through its static helper, then clears the draw
 * tasks still queued for it.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class ReleaseRendererTask extends CheckedRunnable {
	final PhotoEditGLSurfaceView view;

	ReleaseRendererTask(final PhotoEditGLSurfaceView view) {
		this.view = view;
	}

	@Override
	public void runTask() throws Exception {
		PhotoEditGLSurfaceView.releaseRenderer(view);
		view.mRunOnDraw.clear();
	}
}
