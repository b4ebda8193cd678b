/*
 * Load listener that ignores the event, null included, and always resets the shared gallery
 * loader's position to zero.
 */
package com.linecorp.sodacam.android.camera.controller

import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader

internal object CameraControllerLoadObserver : (GalleryItemDataLoader.LoadEvent?) -> Unit {
    override fun invoke(event: GalleryItemDataLoader.LoadEvent?) {
        GalleryItemDataLoader.getInstance().setPosition(0)
    }
}
