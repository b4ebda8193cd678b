package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;

import unnamed.GalleryViewFragment;
import unnamed.ImageRequestListener;
import unnamed.LoadDataSource;
import unnamed.LoadException;
import unnamed.LoadTarget;
import unnamed.MediaItem;

/**
 * Listener for still images; it only marks the zoom animation done when the current item's image
 * arrives. The holder argument is not kept.
 */
class DrawableLoadListener implements ImageRequestListener {

    final GalleryViewModel viewModel;

    DrawableLoadListener(GalleryItemHolder holder, GalleryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean onLoadFailed(@Nullable LoadException e, Object model, LoadTarget target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, LoadTarget target, LoadDataSource dataSource, boolean isFirstResource) {

        Drawable drawable = (Drawable) resource;
        if (viewModel.needToZoomAnimation && model != null) {

            // bindImage loads a Uri, so the model is that Uri; paths are compared ignoring case.
            Uri uri = (Uri) model;

            if (viewModel.getCurrentGalleryItem() != null) {

                MediaItem item = viewModel.getCurrentGalleryItem();
                if (item != null && item.uri != null && item.uri.getPath().equalsIgnoreCase(uri.getPath())) {
                    GalleryViewFragment.zoomAnimationDone = true;
                }
            }
        }
        return false;
    }
}
