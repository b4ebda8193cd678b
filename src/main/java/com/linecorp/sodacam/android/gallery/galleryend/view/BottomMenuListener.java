/*
 * Keeps the gallery bottom menu in step with blur-effect callbacks from a GalleryController. When
 * blur stops, the whole menu layout is shown. On reset or revert, the five editing action groups
 * are shown for an image item and hidden for a video item or when there is no current item. It
 * reads the fields of the GalleryBottomMenu that creates it, so that menu's views must already be
 * looked up before any callback fires; the menu attaches it through registerListener.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.view.View;

import unnamed.GalleryBlurEffectListener;
import unnamed.MediaItem;

class BottomMenuListener extends GalleryBlurEffectListener {
    final GalleryBottomMenu bottomMenu;

    BottomMenuListener(GalleryBottomMenu bottomMenu) {
        this.bottomMenu = bottomMenu;
    }

    @Override
    public void onBlurStop() {
        bottomMenu.thisLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBlurReset() {
        // With no model nothing changes; a null current item falls into the else branch and hides
        // all five groups.
        if (bottomMenu.model != null) {
            MediaItem item = bottomMenu.model.getCurrentGalleryItem();
            if (item != null && item.isImage()) {
                bottomMenu.styleGroup.setVisibility(View.VISIBLE);
                bottomMenu.beautyGroup.setVisibility(View.VISIBLE);
                bottomMenu.filterGroup.setVisibility(View.VISIBLE);
                bottomMenu.beautyTouchGroup.setVisibility(View.VISIBLE);
                bottomMenu.dslrGroup.setVisibility(View.VISIBLE);
            } else {
                bottomMenu.styleGroup.setVisibility(View.GONE);
                bottomMenu.beautyGroup.setVisibility(View.GONE);
                bottomMenu.filterGroup.setVisibility(View.GONE);
                bottomMenu.beautyTouchGroup.setVisibility(View.GONE);
                bottomMenu.dslrGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBlurRevert() {
        if (bottomMenu.model != null) {
            MediaItem item = bottomMenu.model.getCurrentGalleryItem();
            if (item != null && item.isImage()) {
                bottomMenu.styleGroup.setVisibility(View.VISIBLE);
                bottomMenu.beautyGroup.setVisibility(View.VISIBLE);
                bottomMenu.filterGroup.setVisibility(View.VISIBLE);
                bottomMenu.beautyTouchGroup.setVisibility(View.VISIBLE);
                bottomMenu.dslrGroup.setVisibility(View.VISIBLE);
            } else {
                bottomMenu.styleGroup.setVisibility(View.GONE);
                bottomMenu.beautyGroup.setVisibility(View.GONE);
                bottomMenu.filterGroup.setVisibility(View.GONE);
                bottomMenu.beautyTouchGroup.setVisibility(View.GONE);
                bottomMenu.dslrGroup.setVisibility(View.GONE);
            }
        }

        // Once visibility is settled, a current video item also triggers pauseVideo, which in
        // GalleryBottomMenu only dismisses the tooltip popup.
        if (bottomMenu.model.getCurrentGalleryItem() != null) {
            if (bottomMenu.model.getCurrentGalleryItem().isVideo()) {
                bottomMenu.pauseVideo();
            }
        }
    }
}
