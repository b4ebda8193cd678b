/*
 * Reacts to blur-effect callbacks from the GalleryController on behalf of GalleryEndView, updating
 * that view's pager, adapter, loading views and flags directly. Enabling shows either the pager or
 * the empty view and cancels the loading indicator; disabling arms the indicator after a delay. A
 * position change looks up the current item's path in the item model and then either re-seats the
 * pager or, if the file is gone, shows a one-time alert that leads back. The remaining callbacks
 * stop playback in the holders or apply swipe locking and share mode from the model.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.view.View;

import java.io.File;

import com.linecorp.sodacam.android.utils.PopupDialog;
import com.fendezo.soda.android.R;

import unnamed.GalleryBlurEffectListener;
import unnamed.GalleryItemLoader;
import unnamed.MediaItem;

class GalleryEndListener extends GalleryBlurEffectListener {
    final GalleryEndView galleryEndView;

    GalleryEndListener(GalleryEndView galleryEndView) {
        this.galleryEndView = galleryEndView;
    }

    @Override
    public void onBlurEnabledChanged(boolean enabled) {
        if (enabled) {
            // show layout
            if (galleryEndView.model.getGalleryItemModel().getItems().size() == 0) {
                galleryEndView.centerViewPager.setVisibility(View.GONE);
                galleryEndView.emptyView.setVisibility(View.VISIBLE);
            } else {
                galleryEndView.centerViewPager.setVisibility(View.VISIBLE);
                galleryEndView.emptyView.setVisibility(View.GONE);
                galleryEndView.centerViewPager.pauseHolders();
                galleryEndView.pagerAdapter.setItems(galleryEndView.model.getGalleryItemModel().getItems());
                galleryEndView.centerViewPager.setAdapter(galleryEndView.pagerAdapter);
                galleryEndView.centerViewPager.setCurrentItem(galleryEndView.model.getCurrentGalleryItemPosition(), false);
            }

            //loading
            galleryEndView.showLoadingAnimation = false;

            galleryEndView.loadingProgress.clearAnimation();
            galleryEndView.loadingLayout.removeCallbacks(galleryEndView.loadingRunnable);
            galleryEndView.loadingLayout.setVisibility(View.GONE);
        } else {
            // show loading after a short delay
            galleryEndView.showLoadingAnimation = true;

            galleryEndView.loadingProgress.setImageDrawable(galleryEndView.owner.getResources().getDrawable(R.drawable.loading_img));
            // The indicator appears only if loading is still under way 500 ms later, because the
            // runnable checks showLoadingAnimation when it fires.
            galleryEndView.loadingLayout.postDelayed(galleryEndView.loadingRunnable, 500);
        }
    }

    @Override
    public void onBlurStart() {
        galleryEndView.pagerAdapter.setItems(galleryEndView.model.getGalleryItemModel().getItems());
        galleryEndView.centerViewPager.setAdapter(galleryEndView.pagerAdapter);
        galleryEndView.centerViewPager.setCurrentItem(galleryEndView.model.getCurrentGalleryItemPosition(), false);
    }

    @Override
    public void onBlurChanged() {
        // Changed position
        MediaItem item = galleryEndView.model.getCurrentGalleryItem();
        if (item == null || item.path == null) {
            return;
        }

        GalleryItemLoader.INSTANCE.loadRange(galleryEndView.model.getCurrentGalleryItemPosition());

        // Two cases are acted on. If the path is missing from the model and the file is absent on
        // disk, the alert is shown. If the path is found at index 0 or higher, the model and pager
        // move to that index. A path missing from the model whose file still exists changes
        // nothing.
        int index = galleryEndView.model.getGalleryItemModel().indexOfPath(item.path);
        File destFile = new File(item.path);
        if (index < 0 && !destFile.exists()) {
            // Once alertShown is set, later position changes skip the alert.
            if (galleryEndView.alertShown) {
                return;
            }
            galleryEndView.alertShown = true;

            // the current item no longer exists
            PopupDialog.Builder builder = new PopupDialog.Builder(galleryEndView.owner);
            builder.setMessage(R.string.gallery_no_media_alert);
            builder.setPositiveButton(R.string.common_ok,
                    (dialog, which) -> {
                        // OK leaves the screen through the controller and detaches this listener;
                        // since the dialog is not cancelable, OK is the only way to close it.
                        galleryEndView.controller.handleBack();
                        galleryEndView.controller.removeListener(this);
                    });
            builder.setCancelable(false);
            builder.show();
        } else if (index >= 0) {
            galleryEndView.model.setCurrentGalleryItemPosition(index);
            galleryEndView.pagerAdapter.setItems(galleryEndView.model.getGalleryItemModel().getItems());
            galleryEndView.centerViewPager.setAdapter(galleryEndView.pagerAdapter);
            galleryEndView.centerViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onBlurCancel() {
        galleryEndView.centerViewPager.pauseHolders();
    }

    @Override
    public void onBlurApply() {
        galleryEndView.centerViewPager.pauseHolders();
    }

    @Override
    public void onBlurPreview() {
        if (galleryEndView.model.isShareMode()) {
            galleryEndView.centerViewPager.setSwipeLocked(true);
            galleryEndView.centerViewPager.setHolderShareMode(true);
        } else {
            galleryEndView.centerViewPager.setSwipeLocked(false);
            galleryEndView.centerViewPager.setHolderShareMode(false);
        }
    }

    @Override
    public void onBlurRevert() {
        // All holders stop playback, every holder except the current one resets its image view,
        // and the current holder's video zoom flag is set. Swipe lock and share mode are then
        // applied as in onBlurPreview.
        galleryEndView.centerViewPager.pauseHolders();
        galleryEndView.centerViewPager.resetOtherHolders();
        galleryEndView.centerViewPager.setHolderSelected(true);
        if (galleryEndView.model.isShareMode()) {
            galleryEndView.centerViewPager.setSwipeLocked(true);
            galleryEndView.centerViewPager.setHolderShareMode(true);
        } else {
            galleryEndView.centerViewPager.setSwipeLocked(false);
            galleryEndView.centerViewPager.setHolderShareMode(false);
        }
    }
}
