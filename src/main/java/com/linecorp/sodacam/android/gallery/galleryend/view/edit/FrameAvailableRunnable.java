/*
 * Draws one video frame by calling onDrawFrame; onFrameAvailable queues it so the drawing happens
 * on the GL thread.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

class FrameAvailableRunnable implements Runnable {
	private final VideoEditPreviewSurfaceView view;

	FrameAvailableRunnable(final VideoEditPreviewSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.onDrawFrame(null);
	}
}
