package com.naver.ads.video.player

import com.naver.ads.video.VideoAdState
import com.naver.gfpsdk.video.internal.player.VideoProgressUpdate

/**
 * A player view that follows the ad's playback: its state, progress and mute flag.
 */
interface Updatable {
    fun update(state: VideoAdState, progressUpdate: VideoProgressUpdate, muted: Boolean)
}
