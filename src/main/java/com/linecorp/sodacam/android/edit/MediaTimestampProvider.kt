/*
 * Gives the renderer a media info provider whose timestamp is the current gallery item's date in
 * epoch milliseconds, or null when there is no item or no date.
 */
package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider
import unnamed.RenderMediator

class MediaTimestampProvider(private val layout: VideoEditLayout) :
    RenderMediator {
    override fun getMediaInfoProvider(): SodaKuruMediaInfoProvider? {
        // The lambda reads the gallery item each time it runs, so it follows later item changes.
        return SodaKuruMediaInfoProvider { getCapturedTimestamp(layout) }
    }

    private fun getCapturedTimestamp(videoLayout: VideoEditLayout): Long? {
        return videoLayout.model.currentGalleryItem?.date?.time
    }
}
