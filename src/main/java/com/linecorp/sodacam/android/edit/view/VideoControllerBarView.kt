/*
 * Provides a video playback bar with pause, mute, seek, time and capture controls that reports
 * user actions through one Listener. Each constructor inflates the layout, adds its root to this
 * view and calls setupListeners, so the binding exists before any setter runs. The host pushes
 * state in through setPaused, setMuted, setProgress and setTime. Paused and time are cached here
 * so that the click handlers can report them. If no listener is set, every event is dropped.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.VideoControllerBarLayoutBinding
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DurationFormatter as TimeFormatter
import unnamed.ViewUtils2

@StabilityInferred(parameters = 0)
class VideoControllerBarView : FrameLayout {

  private var listener: Listener? = null
  private lateinit var binding: VideoControllerBarLayoutBinding
  /**
   * Holds the last value passed to setTime; it stays 0 until then and is what onCapture reports.
   */
  private var time: Long = 0
  /**
   * Cached so that the play click can report it; true shows the play icon, false the pause icon.
   */
  private var paused: Boolean = false

  interface Listener {
    fun onSoundToggle()
    fun onPlayToggle(isPlay: Boolean)
    fun onCapture(time: Long)
    fun onSeek(percent: Float)
  }

  constructor(context: Context) : super(context) {
    binding = VideoControllerBarLayoutBinding.inflate(LayoutInflater.from(getContext()), this, false)
    addView(binding.root)
    setupListeners()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    binding = VideoControllerBarLayoutBinding.inflate(LayoutInflater.from(getContext()), this, false)
    addView(binding.root)
    setupListeners()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    binding = VideoControllerBarLayoutBinding.inflate(LayoutInflater.from(getContext()), this, false)
    addView(binding.root)
    setupListeners()
  }

  fun setupListeners() {
    binding.pauseButton.setOnClickListener { view -> onPlayClick(this, view) }
    binding.muteButton.setOnClickListener { view -> onSoundClick(this, view) }

    binding.videoProgressBar.run {
      setShowLevelText(false)
      setSeekbarType(SodaPowerSeekBar.SeekBarType.VIDEO_WHITE)
      setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
      setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
          // Only changes flagged as coming from the user are forwarded as seeks.
          if (fromUser) {
            listener?.onSeek(seekBar.percent)
          }
        }

        override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
          // The start and stop of a touch also report the current percent, so a tap without a drag
          // still seeks.
          listener?.onSeek(seekBar.percent)
        }

        override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
          AnalyticsLogger.log("edit", "videoPreview", "progressTouch")
          listener?.onSeek(seekBar.percent)
        }
      })
    }

    ViewUtils2.setClickListener(binding.captureBtn) { view -> onCaptureClick(this, view) }
  }

  fun getCaptureBtn():View {
    return binding.captureBtn
  }

  fun setPaused(isPause: Boolean) {
    this.paused = isPause
    binding.pauseButton.setImageResource(if(isPause) R.drawable.edit_main_progressbar_play else R.drawable.edit_main_progressbar_pause)
  }

  fun setMuted(isMute: Boolean) {
    binding.muteButton.setImageResource(if(isMute) R.drawable.common_sound_off else R.drawable.common_sound_on)
  }

  fun setCaptureEnabled(enable: Boolean) {
    binding.captureBtn.isEnabled = enable
  }

  fun setListener(listener: Listener) {
    this.listener = listener
  }

  /**
   * Takes an integer percent, while seeks are reported to the listener as the bar's Float percent.
   */
  fun setProgress(percent: Int) {
    binding.videoProgressBar.effectiveProgress = percent
  }

  fun setTime(time: Long) {
    this.time = time
    binding.videoProgressBarTime.text = TimeFormatter.formatMillis(time)
  }

  private fun onPlayClick(view: VideoControllerBarView, view1: View) {
    AnalyticsLogger.log("edit", "videoPreview", "playBtn")
    // Sends the inverse of the cached flag: when paused is true, the listener receives false.
    view.listener?.onPlayToggle(!paused)
  }

  private fun onSoundClick(view: VideoControllerBarView, view1: View) {
    AnalyticsLogger.log("edit", "videoPreview", "soundBtn")
    view.listener?.onSoundToggle()
  }

  private fun onCaptureClick(view: VideoControllerBarView, view1: View?) {
    view.listener?.onCapture(time)
  }
}
