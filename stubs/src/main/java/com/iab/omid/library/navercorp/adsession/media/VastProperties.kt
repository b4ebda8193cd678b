// Stand-in for IAB OMID's VastProperties (the OMID SDK is not served): whether a video ad is skippable, when,
// whether it auto-plays and where it stands.
package com.iab.omid.library.navercorp.adsession.media

class VastProperties private constructor(
    val isSkippable: Boolean,
    val skipOffset: Float?,
    val isAutoPlay: Boolean,
    val position: Position,
) {
    companion object {
        @JvmStatic
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position): VastProperties =
            VastProperties(false, null, isAutoPlay, position)

        @JvmStatic
        fun createVastPropertiesForSkippableMedia(skipOffset: Float, isAutoPlay: Boolean, position: Position): VastProperties =
            VastProperties(true, skipOffset, isAutoPlay, position)
    }
}
