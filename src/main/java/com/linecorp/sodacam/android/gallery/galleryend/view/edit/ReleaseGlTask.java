/*
 * Frees a PhotoEditGLSurfaceView's frame buffer and texture, then drops any draw tasks still
 * queued so none run against the freed objects.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class ReleaseGlTask extends CheckedRunnable {
	final PhotoEditGLSurfaceView view;

	ReleaseGlTask(final PhotoEditGLSurfaceView view) {
		this.view = view;
	}

	@Override
	public void runTask() throws Exception {
		view.releaseFrameBuffer();
		view.releaseTexture();
		view.mRunOnDraw.clear();
	}
}
