package com.naver.gfpsdk.video.internal.vast.model

import androidx.annotation.Keep

@Keep
@Suppress("unused")
enum class AdType {
    /**
     * Ads are Video.
     */
    VIDEO,

    /**
     * Ads are Audio.
     */
    AUDIO,

    /**
     * Ads are Video-or-Audio.
     */
    HYBRID;
    companion object {
        @JvmStatic
        fun parse(value: String?): AdType? = values().firstOrNull { it.name.equals(value, true) }
    }
}
