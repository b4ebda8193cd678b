/*
 * Keeps the model's current position and the loader's range in step with the pager. Every scroll
 * callback updates both, and a settled selection also notifies the controller and logs a swipe
 * event; scroll-state changes are ignored.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import androidx.viewpager.widget.ViewPager;

import unnamed.AceLogger;
import unnamed.GalleryItemLoader;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final GalleryEndView galleryEndView;

    PagerPageChangeListener(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // scrolling
        GalleryItemLoader.INSTANCE.loadRange(position);
        galleryEndView.model.setCurrentGalleryItemPosition(position);
    }

    @Override
    public void onPageSelected(int index) {
        // selected
        GalleryItemLoader.INSTANCE.loadRange(index);
        galleryEndView.model.setCurrentGalleryItemPosition(index);
        galleryEndView.controller.notifyConfigurationChanged();
        AceLogger.logShortEvent("galleryEnd", "gesture", "swipe");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // don't care
    }
}
