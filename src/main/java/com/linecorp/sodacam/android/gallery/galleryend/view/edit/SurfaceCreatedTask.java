/*
 * Sets up EGL and GL for a VideoEditPreviewSurfaceView on the GL thread when a surface is created,
 * then unblocks getSurface and starts playback through the layout listener.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

import unnamed.EglCore;
import unnamed.RecordEncoder;

class SurfaceCreatedTask extends CheckedRunnable {
	final VideoEditPreviewSurfaceView view;
	final SurfaceHolder holder;

	SurfaceCreatedTask(VideoEditPreviewSurfaceView view, SurfaceHolder holder) {
		this.view = view;
		this.holder = holder;
	}

	@Override
	public void runTask() throws Exception {
		Surface surface = holder.getSurface();
		// On an invalid surface, setup stops and the latch stays closed, so getSurface waits out
		// its timeout.
		if (!surface.isValid()) {
			VideoEditPreviewSurfaceView.LOG.error("surface is not valide");
			return;
		}

		view.eglCore = new EglCore();

		if (view.windowSurface != null) {
			view.eglCore.makeNothingCurrent();

			view.windowSurface.release();
			view.windowSurface = null;
		}

		view.windowSurface = new RecordEncoder(view.eglCore, surface, false);
		view.windowSurface.makeCurrent();

		view.windowSurface.isValid();

		view.setupGlState();

		view.textureHolder.initTexture(view);

		view.surfaceReady = true;
		// Counting down before the listener is notified lets the listener's getSurface call return
		// at once.
		view.surfaceLatch.countDown();

		// The cast is needed because GlSurfaceListener declares no methods.
		if (view.surfaceListener != null) {
			((LayoutSurfaceListener) view.surfaceListener).onSurfaceCreated(holder);
		}
	}
}
