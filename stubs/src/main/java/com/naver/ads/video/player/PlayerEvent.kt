// Stand-in for the NAVER ads SDK's PlayerEvent (the SDK is not served): the user's actions on a video ad's
// player controls.
package com.naver.ads.video.player

sealed class PlayerEvent {
    object Play : PlayerEvent()
    object Pause : PlayerEvent()
    object Rewind : PlayerEvent()
    object Mute : PlayerEvent()
    object Unmute : PlayerEvent()
}
