/*
 * Defines the gallery list tabs with their title string resources. It also builds the ordered tab
 * list once: ALL, then FAVORITE only while PermissionManager.isAndroid11OrLater is true, then
 * VIDEO.
 */
package com.linecorp.sodacam.android.gallery.gallerylist

import com.fendezo.soda.android.R
import unnamed.PermissionManager

enum class GalleryListTab(val stringResId: Int) {
    ALL(R.string.gallery_tab_all),
    FAVORITE(R.string.gallery_tab_favorite_aos),
    VIDEO(R.string.gallery_tab_video),
    IMAGE(0)
    ;

    companion object {
        /**
         * This runs once, when the companion object first loads. takeIf yields null when the flag
         * is false, and listOfNotNull drops that null. IMAGE is never listed.
         */
        val list = listOfNotNull(
            GalleryListTab.ALL,
            GalleryListTab.FAVORITE.takeIf { PermissionManager.isAndroid11OrLater },
            GalleryListTab.VIDEO
        )

        /** The tabs the gallery list shows (list). */
        fun defaultTabs(): List<GalleryListTab> = list
    }
}
