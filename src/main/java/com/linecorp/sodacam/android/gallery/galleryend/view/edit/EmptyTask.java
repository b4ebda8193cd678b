/*
 * Task that ignores its PhotoEditGLSurfaceView argument and does nothing when run.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class EmptyTask extends CheckedRunnable {
	EmptyTask(PhotoEditGLSurfaceView view) {
	}

	@Override
	public void runTask() throws Exception {
	}
}
