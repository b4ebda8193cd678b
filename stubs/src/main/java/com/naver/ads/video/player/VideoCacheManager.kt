// Stand-in for the NAVER ads SDK's VideoCacheManager (the SDK is not served): the video cache a
// VideoPlayerProvider may offer.
package com.naver.ads.video.player

import com.naver.ads.video.player.provider.VideoPlayerProvider

interface VideoCacheManager {
    fun setCacheSizeMb(cacheSizeMb: Int)

    companion object {
        /** The cache of the first video player provider that offers one, or null. */
        @JvmStatic
        fun getInstance(): VideoCacheManager? =
            VideoPlayerProvider.providers.firstNotNullOfOrNull { it.cacheManager }
    }
}
