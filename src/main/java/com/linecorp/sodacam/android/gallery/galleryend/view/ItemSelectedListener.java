/*
 * Forwards each item the gallery loader reports, with its index, to the adapter's
 * replaceEmptyItem; GalleryEndView registers it only between onResume and onPause.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import unnamed.GalleryItemLoader;
import unnamed.MediaItem;

class ItemSelectedListener implements GalleryItemLoader.ItemListener {
    final GalleryEndView galleryEndView;

    ItemSelectedListener(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    @Override
    public void onItemLoaded(MediaItem item, int index) {
        galleryEndView.pagerAdapter.replaceEmptyItem(item, index);
    }
}
