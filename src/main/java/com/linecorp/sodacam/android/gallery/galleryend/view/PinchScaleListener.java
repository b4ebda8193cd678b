package com.linecorp.sodacam.android.gallery.galleryend.view;

import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.fendezo.soda.android.R;

/**
 * Reacts to pinch-zoom changes only for the page at the model's current position. A scale above
 * 1.0 that isSameScale finds different from the last stored scale turns full mode on, and the
 * swipe-down lock follows whether the scale is above 1.0.
 */
class PinchScaleListener implements PinchImageView.OnPinchListener {
    final GalleryPagerAdapter adapter;

    PinchScaleListener(GalleryPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMatrixChanged(PinchImageView view) {
        Integer position = (Integer) view.getTag(R.id.position_tag);
        int currentGalleryItemPosition = adapter.model.getCurrentGalleryItemPosition();
        if (position == currentGalleryItemPosition) {
            float scale = view.getCurrentScale();
            if (scale > 1.0f && !adapter.isSameScale(adapter.scale, scale)) {
                // enter full mode only when the zoom scale actually changed
                adapter.model.fullMode.onNext(true);

            }

            if (scale > 1.0f) {
                adapter.model.viewPagerLockSwipeDown = true;
            } else {
                adapter.model.viewPagerLockSwipeDown = false;
            }

            // adapter.scale keeps the last scale seen on the current page. A scale at or below
            // 1.0, such as 1.0 after zooming out, never enters full mode and clears the lock.
            adapter.scale = scale;
        }
    }
}
