/*
 * Glide callback for still-image loads that marks the fragment-wide zoom animation as finished
 * once the drawable for the view model's current item arrives. Both callbacks return false, so
 * Glide still places the result or error drawable into the target itself.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;

import unnamed.GalleryViewFragment;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import unnamed.MediaItem;

class DrawableLoadListener implements RequestListener {

    final GalleryViewModel viewModel;

    DrawableLoadListener(GalleryItemHolder holder, GalleryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

        Drawable drawable = (Drawable) resource;
        // model is the load's source, which bindImage passes as a Uri; the cast below relies on
        // that.
        if (viewModel.needToZoomAnimation && model != null) {

            Uri uri = (Uri) model;

            if (viewModel.getCurrentGalleryItem() != null) {

                MediaItem item = viewModel.getCurrentGalleryItem();
                // Only the path parts are compared, ignoring case, so scheme or query differences
                // do not block the match.
                if (item != null && item.uri != null && item.uri.getPath().equalsIgnoreCase(uri.getPath())) {
                    GalleryViewFragment.zoomAnimationDone = true;
                }
            }
        }
        return false;
    }
}
