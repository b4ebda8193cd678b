/*
 * Task that does nothing; VideoEditPreviewSurfaceView.onPause queues it onto the GL thread before
 * pausing.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class EmptyPauseTask extends CheckedRunnable {
	EmptyPauseTask(VideoEditPreviewSurfaceView view) {
	}

	@Override
	public void runTask() throws Exception {
	}
}
