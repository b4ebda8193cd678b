// Stand-in for the NAVER ads SDK's VideoPlayer (the SDK is not served): the video player that a
// VideoPlayerProvider creates; the project only switches its cache.
package com.naver.ads.video.player

interface VideoPlayer {

    companion object {
        private var cacheEnabled: Boolean = false

        @JvmStatic
        fun setCacheEnabled(enabled: Boolean) {
            cacheEnabled = enabled
        }
    }
}
