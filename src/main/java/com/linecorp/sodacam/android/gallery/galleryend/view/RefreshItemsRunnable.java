package com.linecorp.sodacam.android.gallery.galleryend.view;

import unnamed.GalleryItemLoader;

class RefreshItemsRunnable implements Runnable {
    final GalleryEndView galleryEndView;

    RefreshItemsRunnable(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    /**
     * Posted to the main thread when the loader's initial list arrives. The pager is told of the new
     * items before the position is set, as ViewPager throws when its adapter's count changed unseen.
     */
    @Override
    public void run() {
        GalleryItemLoader.INSTANCE.loadRange(galleryEndView.model.getCurrentGalleryItemPosition());

        galleryEndView.pagerAdapter.setItems(galleryEndView.model.getGalleryItemModel().getItems());
        galleryEndView.pagerAdapter.notifyDataSetChanged();
        galleryEndView.centerViewPager.setCurrentItem(galleryEndView.model.getCurrentGalleryItemPosition(), false);
    }
}
