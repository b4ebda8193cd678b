package com.linecorp.sodacam.android.gallery.galleryend.view;

import unnamed.GalleryItemLoader;

class RefreshItemsRunnable implements Runnable {
    final GalleryEndView galleryEndView;

    RefreshItemsRunnable(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    /**
     * Posted to the main thread when the loader's initial list arrives. The position is set before
     * notifyDataSetChanged, so the pager lands on the model's item.
     */
    @Override
    public void run() {
        GalleryItemLoader.INSTANCE.loadRange(galleryEndView.model.getCurrentGalleryItemPosition());

        galleryEndView.pagerAdapter.setItems(galleryEndView.model.getGalleryItemModel().getItems());
        galleryEndView.centerViewPager.setCurrentItem(galleryEndView.model.getCurrentGalleryItemPosition(), false);
        galleryEndView.pagerAdapter.notifyDataSetChanged();
    }
}
