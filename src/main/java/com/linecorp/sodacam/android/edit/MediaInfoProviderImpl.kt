/*
 * Gives the renderer a media-info provider whose lambda returns the current gallery item's date
 * time, or null when there is no item or no date.
 */
package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider
import unnamed.RenderMediator as EditViewRenderMediator

class MediaInfoProviderImpl(private val layout: VideoEditLayout) : EditViewRenderMediator {

    override fun getMediaInfoProvider(): SodaKuruMediaInfoProvider {
        return SodaKuruMediaInfoProvider {
            layout.model.currentGalleryItem?.date?.time
        }
    }
}
