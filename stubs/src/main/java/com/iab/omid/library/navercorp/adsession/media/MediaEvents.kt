// Stand-in for IAB OMID's MediaEvents (the OMID SDK is not served): the video events of an ad session. The
// session never exists here (OMID is not activated); the events record the player's last state and volume.
package com.iab.omid.library.navercorp.adsession.media

import com.iab.omid.library.navercorp.adsession.AdSession

class MediaEvents private constructor(private val adSession: AdSession) {
    var playerState: PlayerState = PlayerState.NORMAL
        private set

    var volume: Float = 1f
        private set

    fun start(duration: Float, mediaPlayerVolume: Float) {
        volume = mediaPlayerVolume
    }

    fun firstQuartile() {}

    fun midpoint() {}

    fun thirdQuartile() {}

    fun complete() {}

    fun pause() {}

    fun resume() {}

    fun bufferStart() {}

    fun bufferFinish() {}

    fun skipped() {}

    fun volumeChange(mediaPlayerVolume: Float) {
        volume = mediaPlayerVolume
    }

    fun playerStateChange(playerState: PlayerState) {
        this.playerState = playerState
    }

    fun adUserInteraction(interactionType: InteractionType) {}

    companion object {
        @JvmStatic
        fun createMediaEvents(adSession: AdSession?): MediaEvents =
            MediaEvents(requireNotNull(adSession) { "AdSession is null" })
    }
}
