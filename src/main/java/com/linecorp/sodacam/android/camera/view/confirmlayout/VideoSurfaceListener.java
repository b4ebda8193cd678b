/*
 * Connects the layout's player to its TextureView. When the surface texture appears, the player is
 * wrapped in a Surface and starts the stored path from the beginning. When it is destroyed, the
 * player is released and detached and the Surface is freed. Each prepare in the layout creates a
 * new instance of this listener for its new TextureView.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    final CameraTakeConfirmVideoLayout layout;
    private Surface surface;

    VideoSurfaceListener(CameraTakeConfirmVideoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        surface = new Surface(surfaceTexture);
        layout.player.setSurface(surface);
        layout.setKeepScreenOn(true);
        // The path is read at this point, so a playVideo call made before the surface exists still
        // takes effect.
        layout.player.openAndPlay(layout.videoPath);
        layout.player.seekTo(0);
        // The aspect listener is attached after playback is opened.
        layout.player.setListener(layout.playerListener);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before its surface is detached, and the Surface wrapper is
        // released last.
        layout.release();
        layout.player.setSurface((Surface) null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
