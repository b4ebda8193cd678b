/*
 * Holds the mutable settings a video ad load reads: volume, live flag, bitrate, load timeout,
 * linear ad type, language, optional views and player, and the set of accepted media types. The
 * media types live in a private set that starts with progressive MP4. setSupportedStreamingHLS
 * adds or removes every streaming-delivery type as a group. mimeTypes and getVideoAdMimeTypes both
 * return fresh copies of that set.
 */
package com.naver.gfpsdk

import android.view.View
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import com.naver.ads.video.VideoAdMimeType
import com.naver.gfpsdk.video.internal.vast.model.Delivery
import com.naver.gfpsdk.mediation.AdVideoPlayer
import unnamed.Experimental

class GfpVideoAdOptions {

    @get:Experimental
    var adUiContainer: FrameLayout? = null
        private set

    @get:Experimental
    var adVideoPlayer: AdVideoPlayer? = null
        private set

    @FloatRange(from = 0.0, to = 1.0)
    var adVolume: Float? = null

    var isLive: Boolean = false

    @IntRange(from = DEFAULT_BITRATE.toLong())
    var bitrateKbps: Int = DEFAULT_BITRATE

    @IntRange(from = 0)
    var videoLoadTimeout: Int = 8000

    /**
     * Built anew from mimeTypeSet on each read, so editing the returned list never changes these
     * options.
     */
    val mimeTypes: List<String>
        get() = ArrayList<String>(mimeTypeSet.size).also { mimeTypeList ->
            mimeTypeSet.forEach { mimeTypeList.add(it.mimeType) }
        }

    /**
     * Kept as a set, so calling setSupportedStreamingHLS(true) twice adds each streaming type only
     * once.
     */
    private val mimeTypeSet: MutableSet<VideoAdMimeType> = mutableSetOf(VideoAdMimeType.PROGRESSIVE_MP4)

    var linearAdType: LinearAdType = LinearAdType.PRE_ROLL

    var language: GfpLanguage = GfpLanguage.SYSTEM

    @Experimental
    fun setAdUiContainer(adUiContainer: FrameLayout) {
        this.adUiContainer = adUiContainer
    }

    var adCountView: View? = null

    @Experimental
    fun setAdVideoPlayer(adVideoPlayer: AdVideoPlayer) {
        this.adVideoPlayer = adVideoPlayer
    }

    fun getVideoAdMimeTypes(): List<VideoAdMimeType> = mimeTypeSet.toList()

    fun setSupportedStreamingHLS(supportHls: Boolean) {
        val streamingTypeArray = VideoAdMimeType.values().filter {
            it.delivery == Delivery.STREAMING
        }

        if (supportHls) {
            mimeTypeSet.addAll(streamingTypeArray)
        } else {
            mimeTypeSet.removeAll(streamingTypeArray.toSet())
        }
    }

    companion object {
        private const val DEFAULT_BITRATE = -1
    }
}
