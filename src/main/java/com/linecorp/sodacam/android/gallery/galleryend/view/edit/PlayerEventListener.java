/*
 * Reacts to player events for a VideoEditPreviewLayout: it hides the center image once video opens
 * or starts, loops playback at the end, and forwards the rotation.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.view.View;

import unnamed.PlayerBase;
import unnamed.PlayerState;

class PlayerEventListener implements PlayerBase.Listener {
	final VideoEditPreviewLayout layout;

	PlayerEventListener(VideoEditPreviewLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onStateChanged(PlayerState state) {
		if( state == PlayerState.STARTED ){
			layout.centerImageView.setVisibility(View.GONE);
		} else if( state == PlayerState.OPENED ) {
			layout.centerImageView.setVisibility(View.GONE);
		} else if( state == PlayerState.END ) {
			// Restarting on END makes playback loop.
			layout.player.restart();
		}
	}

	@Override
	public void onError() {
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int rotation, float aspect) {
		// Rotation goes both to the renderer for drawing and to the gallery model, so the model
		// must already be set.
		layout.surfaceView.setDrawRotation(rotation);
		layout.model.seRotation(rotation);
	}
}
