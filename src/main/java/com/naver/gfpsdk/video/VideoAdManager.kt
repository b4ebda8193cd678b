package com.naver.gfpsdk.video

import androidx.annotation.Keep
import com.naver.gfpsdk.internal.EventTracker
import com.naver.gfpsdk.video.internal.player.VideoProgressUpdate
import java.util.EnumSet

/**
 * Video Ad Manager class.
 *
 * #### See Also
 * - [List of UiElement][UiElement]
 */
@Keep
interface VideoAdManager {

    /**
     * initialize
     *
     * ENG : Initializes the manager with tracking information contained in an Ad.
     *
     * KOR : 광고 트래킹 정보로 매니저를 초기화합니다.
     *
     * @param eventTrackerMap : map of [UiElement] and [List] of [EventTracker] tracker information
     */
    fun initialize(eventTrackerMap: Map<UiElement, List<EventTracker>>?)

    /**
     * release
     *
     * ENG : Releases all video AD dependencies.
     *
     * KOR : 비디오 광고와 관계된 모든 리소스를 해제함.
     */
    fun release()

    fun prepare()

    /**
     * fun play
     *
     * ENG: It starts playing the video advertisement.
     *
     * KOR: 비디오 광고 재생을 시작합니다.
     */
    fun play()

    fun close()

    fun pause()

    fun resume()

    fun stop()

    /**
     * fun mute
     * ENG: Mute the video advertisement.
     *
     * KOR: 비디오 광고를 음소거 합니다.
     */
    fun mute()

    /**
     * fun unmute
     * ENG: Unmute the video advertisement.
     *
     * KOR: 비디오 광고 음소거를 해제합니다.
     */
    fun unmute()

    fun showUiElementViewGroup()

    fun hideUiElementViewGroup()

    val adProgress: VideoProgressUpdate

    /**
     * Playback states.
     *
     */
    @Keep
    enum class State {
        ERROR,
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        STOPPED,
        COMPLETED;

        @Keep
        companion object {

            @JvmStatic
            fun isPlayableState(state: State?): Boolean {
                // PREPARING counts as playable even though the player is not ready yet. A null
                // state is not in the set, so it returns false.
                return EnumSet.of(PREPARING, PREPARED, PLAYING, PAUSED)
                    .contains(state)
            }

            @JvmStatic
            fun isInPlaybackState(state: State?): Boolean {
                // Unlike isPlayableState, this excludes PREPARING, so it holds only once
                // preparation has finished. A null state returns false.
                return EnumSet.of(PREPARED, PLAYING, PAUSED)
                    .contains(
                        state
                    )
            }

            @JvmStatic
            fun isPausableState(state: State): Boolean {
                // Only PLAYING can be paused. Every other state, including PREPARED, returns
                // false.
                return PLAYING == state
            }

            @JvmStatic
            fun isResumableState(state: State): Boolean {
                // Only PAUSED can be resumed. STOPPED and COMPLETED return false.
                return PAUSED == state
            }
        }
    }
}
