/*
 * Connects a VideoEditPreviewLayout's player to its preview surface: once the GL side is ready, it
 * hands the player a surface and starts playback.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.view.SurfaceHolder;

class LayoutSurfaceListener implements VideoEditPreviewSurfaceView.GlSurfaceListener {
	final VideoEditPreviewLayout layout;

	LayoutSurfaceListener(VideoEditPreviewLayout layout) {
		this.layout = layout;
	}

	public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		layout.player.setSurface(layout.surfaceView.getSurface());

		// Playback always starts at position 0, using the layout's stored path.
		layout.playVideo(layout.videoPath, 0);
	}

	public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
	}
}
