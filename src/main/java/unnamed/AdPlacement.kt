package unnamed

import com.linecorp.sodacam.android.ad.gallery.GalleryBannerLoader

/**
 * The ad placements, each as the loader that serves it: the gallery list's banner comes from the
 * app's one ad controller (AdManager, a GalleryBannerLoader).
 */
object AdPlacement {
    val GALLERY: GalleryBannerLoader
        get() = AdManager.controller
}
