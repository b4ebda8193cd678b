/*
 * Tears down a VideoEditPreviewSurfaceView's GL state on the GL thread: texture and filters go
 * first while the context is current, then the EGL context and window surface.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

class SurfaceDestroyedRunnable implements Runnable {
	final VideoEditPreviewSurfaceView view;

	SurfaceDestroyedRunnable(final VideoEditPreviewSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.textureHolder.release();

		view.release();

		if (view.windowSurface != null) {
			if (!view.windowSurface.swapBuffers()) {
				view.windowSurface.makeCurrent();
			}
			view.eglCore.makeNothingCurrent();

			view.eglCore.release();
			view.eglCore = null;

			view.windowSurface.release();
			view.windowSurface = null;
		}

		// Clearing queued draw tasks keeps them from running after a later surface is created.
		view.mRunOnDraw.clear();
	}
}
