/*
 * Runnable that draws one frame of a PhotoEditGLSurfaceView by calling its onDrawFrame with no
 * GL10 argument.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

class DrawFrameRunnable implements Runnable {
	private final PhotoEditGLSurfaceView view;

	DrawFrameRunnable(final PhotoEditGLSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.onDrawFrame(null);
	}
}
