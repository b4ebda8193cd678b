/*
 * Ties a page's TextureView lifecycle to GalleryItemHolder: a new texture becomes the holder's
 * Surface and triggers a resize, and destroying it releases both the Surface and the player.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {

    final GalleryItemHolder holder;

    SurfaceListener(GalleryItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        holder.surface = new Surface(surface);
        holder.refreshSize();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (holder.surface != null) {
            holder.surface.release();
            holder.surface = null;
        }
        holder.release();
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
