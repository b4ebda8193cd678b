/*
 * Glide callback for video thumbnail loads that records the thumbnail size on the
 * GalleryItemHolder and lays out the page from it. On failure it falls back to a 3:4 portrait size
 * from the screen's short side and makes the image unclickable. On success it re-enables clicks,
 * resizes unless in share mode, and may mark the zoom animation done. Both callbacks return false,
 * so Glide still sets the result or error drawable.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;

import unnamed.DeviceUtils;
import unnamed.GalleryViewFragment;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener {

    final GalleryItemHolder holder;
    final GalleryViewModel viewModel;

    ImageLoadListener(GalleryItemHolder holder, GalleryViewModel viewModel) {
        this.holder = holder;
        this.viewModel = viewModel;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        //if video thumbnail load failed
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.imageView.setClickable(false);

        // Stored so later refreshSize calls keep this fallback size.
        holder.imageWidth = DeviceUtils.getScreenShortSide();
        holder.imageHeight = DeviceUtils.getScreenShortSide() * 4 / 3;

        holder.fitToSize(DeviceUtils.getScreenShortSide(), DeviceUtils.getScreenShortSide() * 4 / 3);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        holder.imageView.setClickable(true);
        holder.imageWidth = bitmap.getWidth();
        holder.imageHeight = bitmap.getHeight();

        // In share mode the size is recorded, but the views keep their current layout.
        if (viewModel.isShareMode() == false) {
            holder.fitToSize(bitmap.getWidth(), bitmap.getHeight());
        }

        //mark the zoom animation as done when the current item has loaded
        if (viewModel.needToZoomAnimation
                && viewModel.getCurrentGalleryItem().path.equalsIgnoreCase((String) model)) {
            GalleryViewFragment.zoomAnimationDone = true;
        }
        return false;
    }
}
