package unnamed

import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController

/**
 * An activity that holds the gallery list controller, for the gallery fragments that it shows.
 */
interface GalleryControllerOwner {
    fun getGalleryController(): GalleryListController
}
