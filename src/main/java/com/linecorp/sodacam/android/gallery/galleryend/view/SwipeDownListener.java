/*
 * On a swipe down, logs the gesture and closes the gallery end screen through the controller,
 * unless the model's swipe-down lock is set while the image is zoomed.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import unnamed.AceLogger;
import unnamed.SwipeTouchHandler;

class SwipeDownListener implements SwipeTouchHandler.SwipeListener {
    final GalleryEndView galleryEndView;

    SwipeDownListener(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    @Override
    public void onSwipeDown() {
        if (!galleryEndView.model.viewPagerLockSwipeDown) {
            AceLogger.logShortEvent("photo", "gesture", "close");
            galleryEndView.controller.handleBack();
        }
    }
}
