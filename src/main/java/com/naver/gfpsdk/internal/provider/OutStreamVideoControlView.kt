/*
 * Draws the overlay controls for an out-stream video ad and keeps them in step with the player:
 * play/pause, rewind, mute, a time bar and an elapsed-time label. initialize wires each button to
 * dispatch player events and sets its selected state from the request. internalUpdate is then
 * called with each ad state and progress value. It switches the rewind and play buttons when the
 * state changes, and refreshes mute and time on every call. The play button's visibility lives in
 * playbackControlVisibleState, which both internalUpdate and taps on the view change through
 * setPlaybackControlVisibleState, and a Show state that is old enough is faded out on a later
 * update.
 */
package com.naver.gfpsdk.internal.provider

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.naver.ads.util.CubicBezierInterpolator
import com.naver.ads.video.TimeUtils
import com.naver.ads.video.VideoAdState
import com.naver.ads.video.VideoAdsRenderingOptions
import com.naver.ads.video.VideoAdsRequest
import com.naver.gfpsdk.video.internal.player.VideoProgressUpdate
import com.naver.ads.video.player.PlayerEvent
import com.naver.ads.video.player.ResolvedAdViewGroup
import com.naver.ads.video.player.VideoTimeBar
import com.naver.ads.video.vast.ResolvedAd
import com.naver.gfpsdk.ext.nda.R

internal class OutStreamVideoControlView private constructor(
    context: Context,
) : ResolvedAdViewGroup(context), View.OnClickListener {

    /**
     * Three visibility states of the play/pause button; Show carries the uptime from which the
     * auto-hide delay is counted, or Long.MAX_VALUE so it never auto-hides.
     */
    sealed interface PlaybackControlVisibleState {
        object Hide : PlaybackControlVisibleState
        object HideWithAnimation : PlaybackControlVisibleState
        class Show(val reservedHideMillis: Long) : PlaybackControlVisibleState
    }

    /**
     * Starts as Hide, matching the init block; internalUpdate reads it to decide when to fade the
     * button out.
     */
    private var playbackControlVisibleState: PlaybackControlVisibleState = PlaybackControlVisibleState.Hide

    private val playbackControlButton: ImageButton
    private val rewindButton: ImageView
    private val muteControlButton: ImageButton
    private val timeBar: VideoTimeBar
    /**
     * Label for elapsed ad time, rewritten on every internalUpdate.
     */
    private val position: TextView

    private val playbackControlAnimator: Animator

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.gfp__ad__out_stream_video_control_view, this)

        playbackControlButton = findViewById(R.id.playback_control_button)
        rewindButton = findViewById(R.id.rewind_button)
        muteControlButton = findViewById(R.id.mute_control_button)
        timeBar = findViewById(R.id.time_bar)
        position = findViewById(R.id.position)

        // Fades the play/pause button from opaque to transparent over 500 ms, then removes it from
        // layout when the animation ends.
        playbackControlAnimator = ObjectAnimator.ofFloat(
            playbackControlButton,
            View.ALPHA,
            1.0f,
            0.0f
        ).apply {
            duration = 500L
            interpolator = CubicBezierInterpolator.EASE_IN
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // Android also calls onAnimationEnd after cancel, so cancelling the fade
                    // leaves the button GONE until a later state makes it visible again.
                    playbackControlButton.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }

        setPlaybackControlVisibleState(PlaybackControlVisibleState.Hide)
    }

    override fun initialize(
        trackingProvider: ResolvedAd,
        adsRequest: VideoAdsRequest,
        adsRenderingOptions: VideoAdsRenderingOptions
    ) {
        (adsRequest.adWillAutoPlay to adsRequest.adWillPlayMuted).let { (autoPlay, isMuted) ->
            playbackControlButton.let {
                it.isSelected = autoPlay
                // The new playing state is the inverse of the current selection. For example,
                // tapping a selected (playing) button gives playing = false, so Pause is
                // dispatched and the button becomes unselected.
                it.setOnClickListener { view ->
                    val playing = !view.isSelected
                    view.isSelected = !view.isSelected
                    dispatchEvent(if (playing) PlayerEvent.Play else PlayerEvent.Pause)
                    updatePlaybackControlButtonContentDescription()
                }
                updatePlaybackControlButtonContentDescription()
            }
            rewindButton.let {
                it.setOnClickListener {
                    dispatchEvent(PlayerEvent.Rewind)
                }
            }
            muteControlButton.let {
                it.isSelected = isMuted
                // Same toggle as play: tapping an unselected button selects it and dispatches
                // Mute.
                it.setOnClickListener { view ->
                    val muted = !view.isSelected
                    view.isSelected = !view.isSelected
                    dispatchEvent(if (muted) PlayerEvent.Mute else PlayerEvent.Unmute)
                    updateMuteControlButtonContentDescription()
                }
                updateMuteControlButtonContentDescription()
            }
            // Taps on the overlay outside the buttons reach onClick, which shows the play button
            // again.
            setOnClickListener(this)
        }
    }

    private fun cancelPlaybackControlAnimator() {
        if (playbackControlAnimator.isStarted) {
            playbackControlAnimator.cancel()
        }
    }

    /**
     * Cancels any running fade before applying the new state, so the fade's end handler cannot
     * hide a button this call has just made visible.
     */
    private fun setPlaybackControlVisibleState(state: PlaybackControlVisibleState) {
        cancelPlaybackControlAnimator()
        when (state) {
            is PlaybackControlVisibleState.Show -> {
                playbackControlButton.visibility = View.VISIBLE
                playbackControlButton.alpha = 1.0f
            }

            is PlaybackControlVisibleState.HideWithAnimation -> {
                // Made visible so the fade can run; the animator's end listener then sets it to
                // GONE.
                playbackControlButton.visibility = View.VISIBLE
                playbackControlAnimator.start()
            }

            is PlaybackControlVisibleState.Hide -> {
                playbackControlButton.visibility = View.GONE
                playbackControlButton.alpha = 0.0f
            }
        }
        playbackControlVisibleState = state
    }

    /**
     * Selected means muted, so the description offers unmute; otherwise it offers mute.
     */
    private fun updateMuteControlButtonContentDescription() {
        muteControlButton.contentDescription = if (muteControlButton.isSelected) {
            context.resources.getString(com.naver.ads.video.R.string.naver__ads__player_unmute_description)
        } else {
            context.resources.getString(com.naver.ads.video.R.string.naver__ads__player_mute_description)
        }
    }

    /**
     * Selected means playing, so the description names pause; otherwise it names play.
     */
    private fun updatePlaybackControlButtonContentDescription() {
        playbackControlButton.contentDescription = if (playbackControlButton.isSelected) {
            context.resources.getString(com.naver.ads.video.R.string.naver__ads__player_pause_description)
        } else {
            context.resources.getString(com.naver.ads.video.R.string.naver__ads__player_play_description)
        }
    }

    override fun internalUpdate(state: VideoAdState, adProgress: VideoProgressUpdate, muted: Boolean) {
        // Button visibility is recomputed only when the state differs from lastState; mute state
        // and time below refresh on every call.
        if (lastState != state) {
            val newPlaybackControlVisibleState = when (state) {
                // After the ad ends, only rewind is shown and play/pause is hidden.
                VideoAdState.STATE_ENDED -> {
                    rewindButton.visibility = View.VISIBLE
                    cancelPlaybackControlAnimator()
                    PlaybackControlVisibleState.Hide
                }

                else -> {
                    rewindButton.visibility = View.GONE
                    when (state) {
                        VideoAdState.STATE_PLAYING -> {
                            playbackControlButton.isSelected = true
                            // Playing shows the button and starts the 3000 ms auto-hide countdown
                            // from now.
                            PlaybackControlVisibleState.Show(reservedHideMillis = SystemClock.uptimeMillis())
                        }

                        VideoAdState.STATE_PAUSED -> {
                            playbackControlButton.isSelected = false
                            // Paused uses Long.MAX_VALUE, so the elapsed-time check below stays
                            // negative and the button stays up.
                            PlaybackControlVisibleState.Show(reservedHideMillis = Long.MAX_VALUE)
                        }

                        else -> {
                            // Every other state hides the button.
                            PlaybackControlVisibleState.Hide
                        }
                    }
                }
            }
            setPlaybackControlVisibleState(newPlaybackControlVisibleState)
            updatePlaybackControlButtonContentDescription()
        }

        muteControlButton.isSelected = muted
        updateMuteControlButtonContentDescription()
        position.text = TimeUtils.convertMillisToString(adProgress.currentTimeMillis)
            .replace(":", "\uee01")

        // Auto-hide is checked only here, so the fade starts at the first update at least 3000 ms
        // after the reserved time. For example, a button shown at uptime 10000 and updated at
        // 13000 gives 3000, which starts the fade.
        if (playbackControlVisibleState is PlaybackControlVisibleState.Show) {
            val reservedHideMillis =
                (playbackControlVisibleState as PlaybackControlVisibleState.Show).reservedHideMillis
            if (SystemClock.uptimeMillis() - reservedHideMillis >= DEFAULT_DURATION_MILLIS_FOR_HIDE_PLAYBACK_CONTROL) {
                setPlaybackControlVisibleState(PlaybackControlVisibleState.HideWithAnimation)
            }
        }
    }

    /**
     * Does nothing after the ad has ended. While playing, the shown button fades again 3000 ms
     * later; in any other state it stays visible.
     */
    override fun onClick(view: View?) {
        if (lastState != VideoAdState.STATE_ENDED) {
            val reservedHideMillis = if (lastState == VideoAdState.STATE_PLAYING) {
                SystemClock.uptimeMillis()
            } else {
                Long.MAX_VALUE
            }
            setPlaybackControlVisibleState(PlaybackControlVisibleState.Show(reservedHideMillis))
        }
    }

    /**
     * Once any state other than STATE_NONE has been seen, touches are never intercepted, so they
     * reach the child controls first.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (lastState != VideoAdState.STATE_NONE) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The only way to create this view, since its constructor is private.
     */
    internal class Factory : ResolvedAdViewGroup.Factory {
        override fun create(context: Context): ResolvedAdViewGroup = OutStreamVideoControlView(context)
    }

    companion object {
        private const val TIME_UNSET = Long.MAX_VALUE
        /**
         * Delay in milliseconds between a Show state's reserved time and the start of the
         * fade-out.
         */
        private const val DEFAULT_DURATION_MILLIS_FOR_HIDE_PLAYBACK_CONTROL = 3000L
    }

}
