/*
 * Lists four element kinds, each with an identical string type.
 */
package com.fendezo.common.scp

enum class ScpElementType(val type: String) {
    SOUND_EFFECT("SOUND_EFFECT"),
    RETRO_CLIP_LOADING("RETRO_CLIP_LOADING"),
    SLIDESHOW("SLIDESHOW"),
    LIVE_WALLPAPER("LIVE_WALLPAPER")
}
