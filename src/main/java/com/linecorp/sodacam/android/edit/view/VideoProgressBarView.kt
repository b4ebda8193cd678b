/*
 * Wraps an inflated layout holding a play/pause button, a mute button, a seek bar and a time
 * label, and reports user actions to one ProgressListener. Each constructor inflates the binding
 * and wires the controls, so the binding exists before any setter runs. The host pushes state in
 * through setPaused, setMuted, setProgress and setTime. Clicks and seeks only report back; they
 * change no view state themselves.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.VideoProgressBarLayoutBinding
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DurationFormatter

class VideoProgressBarView : FrameLayout {
    constructor(context: Context) : super(context) {
        // Inflating with attachToRoot false and then calling addView makes the layout root a child
        // of this FrameLayout.
        binding = VideoProgressBarLayoutBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        setupControls()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = VideoProgressBarLayoutBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        setupControls()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = VideoProgressBarLayoutBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        setupControls()
    }

    /**
     * It has no initializer, so the value assigned in each constructor body is not overwritten.
     */
    private lateinit var binding: VideoProgressBarLayoutBinding

    fun setupControls() {
        binding.videoProgressBarPauseBtn.setOnClickListener(this::onPlayClicked)
        binding.videoProgressBarMuteBtn.setOnClickListener(this::onSoundClicked)

        binding.videoProgressBar.run {
            setShowLevelText(false)
            setSeekbarType(SodaPowerSeekBar.SeekBarType.VIDEO_WHITE)
            setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            // Touch start, touch stop and user-driven moves all forward seekBar.percent. Progress
            // changes with fromUser false are not forwarded.
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    listener?.onSeekChanged(seekBar.percent)
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    AnalyticsLogger.logEvent("edit", "videoPreview", "progressTouch")
                    listener?.onSeekChanged(seekBar.percent)
                }

                override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        listener?.onSeekChanged(seekBar.percent)
                    }
                }
            })
        }
    }

    private fun onPlayClicked(v: View) {
        AnalyticsLogger.logEvent("edit", "videoPreview", "playBtn")
        // Sends the requested playing state, the inverse of the last value given to setPaused. For
        // example, paused true sends true, meaning play. The flag is left unchanged here, so the
        // host must call setPaused to update it and the icon.
        listener?.onPlayToggled(!paused)
    }

    private fun onSoundClicked(v: View) {
        AnalyticsLogger.logEvent("edit", "videoPreview", "soundBtn")
        listener?.onSoundToggled()
    }

    interface ProgressListener {
        fun onPlayToggled(isPlaying: Boolean)
        fun onSeekChanged(percent: Float)
        fun onSoundToggled()
    }

    /**
     * Until setListener is called, every callback is dropped by the safe calls.
     */
    private var listener: ProgressListener? = null

    fun setListener(listener: ProgressListener) {
        this.listener = listener
    }

    private var paused = false

    fun setPaused(isPause: Boolean) {
        this.paused = isPause
        // The icon shows the action a tap will take, so the paused state displays the play
        // drawable.
        if (isPause) {
            binding.videoProgressBarPauseBtn.setImageResource(R.drawable.edit_main_progressbar_play)
        } else {
            binding.videoProgressBarPauseBtn.setImageResource(R.drawable.edit_main_progressbar_pause)
        }
    }

    fun setMuted(isMute: Boolean) {
        if (isMute) {
            binding.videoProgressBarMuteBtn.setImageResource(R.drawable.common_sound_off)
        } else {
            binding.videoProgressBarMuteBtn.setImageResource(R.drawable.common_sound_on)
        }
    }

    fun setProgress(percent: Int) {
        binding.videoProgressBar.effectiveProgress = percent
    }

    /**
     * The time is in milliseconds and is formatted for the label.
     */
    fun setTime(time: Long) {
        binding.videoProgressBarTime.text = DurationFormatter.formatMillis(time)
    }
}
