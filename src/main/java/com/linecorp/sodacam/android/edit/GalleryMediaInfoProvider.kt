/*
 * Gives the renderer a media info provider whose time is the current gallery item's date in
 * milliseconds.
 */
package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider
import unnamed.RenderMediator as MediaInfoProviderFactory

internal class GalleryMediaInfoProvider(private val layout: PhotoEditLayout): MediaInfoProviderFactory {

    /**
     * The lambda reads the layout on every call, so it follows the current gallery item rather
     * than the item present at creation.
     */
    override fun getMediaInfoProvider(): SodaKuruMediaInfoProvider = SodaKuruMediaInfoProvider { getGalleryItemTimeMillis(layout) }

    /**
     * Returns null when there is no current gallery item or the item has no date.
     */
    private fun getGalleryItemTimeMillis(editLayout: PhotoEditLayout): Long? {
        val model = editLayout.model
        val galleryItem: GalleryItem? = model.currentGalleryItem
        return galleryItem?.date?.time
    }
}
