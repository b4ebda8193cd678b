/*
 * Lists VAST tracking event types, each with its string key and the oneTime and progress flags
 * required by EventTracker.TrackableEvent. The entries form groups: progress-based events,
 * one-time lifecycle events, repeatable player and user events, allAdsComplete, and an UNKNOWN
 * fallback. parse turns a key string into an entry. @Keep stops code shrinking from removing or
 * renaming the enum.
 */
package com.naver.gfpsdk.video.internal.vast.model

import androidx.annotation.Keep
import com.naver.gfpsdk.internal.EventTracker

@Keep
enum class VastEvent(
    val key: String,
    override val oneTime: Boolean,
    override val progress: Boolean
) : EventTracker.TrackableEvent {

    /**
     * These four entries are the only ones with progress set to true.
     */
    FIRST_QUARTILE("firstQuartile", oneTime = true, progress = true),
    MID_POINT("midpoint", oneTime = true, progress = true),
    THIRD_QUARTILE("thirdQuartile", oneTime = true, progress = true),
    PROGRESS("progress", oneTime = true, progress = true),

    LOADED("loaded", oneTime = true, progress = false),
    START("start", oneTime = true, progress = false),
    COMPLETE("complete", oneTime = true, progress = false),
    CREATIVE_VIEW("creativeView", oneTime = true, progress = false),

    /**
     * With oneTime false, these events may be tracked every time they happen.
     */
    PAUSE("pause", oneTime = false, progress = false),
    RESUME("resume", oneTime = false, progress = false),
    SKIP("skip", oneTime = false, progress = false),
    MUTE("mute", oneTime = false, progress = false),
    UNMUTE("unmute", oneTime = false, progress = false),
    PLAYER_EXPAND("playerExpand", oneTime = false, progress = false),
    PLAYER_COLLAPSE("playerCollapse", oneTime = false, progress = false),

    ALL_ADS_COMPLETE("allAdsComplete", oneTime = true, progress = false),

    // Unknown
    UNKNOWN("unknown", oneTime = false, progress = false);

    companion object {
        // Case-insensitive lookup by key; falls back to UNKNOWN
        @JvmStatic
        fun parse(key: String?): VastEvent {
            // The match ignores case, so "FirstQuartile" yields FIRST_QUARTILE; a null or
            // unmatched key yields UNKNOWN.
            return values().firstOrNull { it.key.equals(key, true) }
                ?: UNKNOWN
        }
    }
}
