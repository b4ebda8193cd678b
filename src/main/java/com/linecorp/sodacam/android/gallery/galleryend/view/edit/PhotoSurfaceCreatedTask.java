/*
 * Builds the EGL state for a PhotoEditGLSurfaceView once its surface exists, then prepares GL and
 * notifies the layout listener.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.view.SurfaceHolder;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

import unnamed.EglCore;
import unnamed.RecordEncoder;

class PhotoSurfaceCreatedTask extends CheckedRunnable {
	final PhotoEditGLSurfaceView view;
	final SurfaceHolder holder;

	PhotoSurfaceCreatedTask(PhotoEditGLSurfaceView view, SurfaceHolder holder) {
		this.view = view;
		this.holder = holder;
	}

	@Override
	public void runTask() throws Exception {
		// An invalid surface stops setup here and leaves surfaceReady unchanged.
		if (!holder.getSurface().isValid()) {
			PhotoEditGLSurfaceView.LOG.error("surface is not valide");
			return;
		}

		view.surfaceHelper = new EglCore();

		// A window surface left over from an earlier surface is detached and released before a new
		// one replaces it.
		if (view.eglHolder != null) {
			view.surfaceHelper.makeNothingCurrent();

			view.eglHolder.release();
			view.eglHolder = null;
		}

		view.eglHolder = new RecordEncoder(view.surfaceHelper, holder.getSurface(), false);
		view.eglHolder.makeCurrent();

		view.eglHolder.isValid();

		// Draw-state setup and the texture size query need the context that was made current
		// above.
		view.setupDrawState();

		view.queryMaxTextureSize();

		view.surfaceReady = true;

		if (view.surfaceListener != null) {
			((LayoutSurfaceListener) view.surfaceListener).onSurfaceCreated(holder);
		}
	}
}
