// Stand-in for IAB OMID's AdEvents (the OMID SDK is not served): the impression and loaded events of an ad
// session; with no session there are none.
package com.iab.omid.library.navercorp.adsession

import com.iab.omid.library.navercorp.adsession.media.VastProperties

class AdEvents private constructor(private val adSession: AdSession) {
    var impressionReported = false
        private set

    var loadedReported = false
        private set

    fun impressionOccurred() {
        impressionReported = true
    }

    fun loaded() {
        loadedReported = true
    }

    fun loaded(vastProperties: VastProperties) {
        loadedReported = true
    }

    companion object {
        @JvmStatic
        fun createAdEvents(adSession: AdSession?): AdEvents =
            AdEvents(requireNotNull(adSession) { "AdSession is null" })
    }
}
