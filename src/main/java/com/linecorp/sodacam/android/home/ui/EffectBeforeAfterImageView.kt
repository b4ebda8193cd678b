package com.linecorp.sodacam.android.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.LayoutEffectBeforeAfterBinding

import unnamed.HandlerUtils
import unnamed.ViewUtils2

class EffectBeforeAfterImageView : ConstraintLayout {

  private val binding = LayoutEffectBeforeAfterBinding.inflate(
      LayoutInflater.from(context), this, true
  )

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
      context, attrs, defStyle
  )

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context) : this(context, null)

  // The cycle's two steps, kept so that a detached view can take them off the main handler.
  private val showAfterStep = Runnable { showAfterState() }
  private val showBeforeStep = Runnable { loopToBefore() }

  /** Set once the cycle has started; attaching the view again starts it over. */
  private var cycling = false

  private fun loopToBefore() {
    showBefore()
  }

  private fun showAfterState() {
    ViewUtils2.setVisible(binding.beforeImage, false)
    ViewUtils2.setVisible(binding.afterImage, true)
    binding.textView.text = "After"
    HandlerUtils.postDelayed(showBeforeStep, 1000L)
  }

  fun setThumbnails(
    beforeThumbnailPath: String,
    afterThumbnailPath: String,
    requestManager: RequestManager
  ) {
    requestManager.load(beforeThumbnailPath).centerCrop().into(binding.beforeImage)
    requestManager.load(afterThumbnailPath).centerCrop().into(binding.afterImage)
    // The cycle starts from the Before state once both loads are queued.
    showBefore()
  }

  // Before 와 After 표시를 번갈아 반복
  fun showBefore() {
    // A new start replaces the pending step, so the view runs one cycle.
    HandlerUtils.removeCallbacks(showAfterStep)
    HandlerUtils.removeCallbacks(showBeforeStep)
    cycling = true
    ViewUtils2.setVisible(binding.beforeImage, true)
    ViewUtils2.setVisible(binding.afterImage, false)
    binding.textView.text = "Before"
    // Each state posts the next one, so Before (500 ms) and After (1000 ms) alternate in a 1.5 s
    // cycle.
    HandlerUtils.postDelayed(showAfterStep, 500L)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (cycling) showBefore()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    HandlerUtils.removeCallbacks(showAfterStep)
    HandlerUtils.removeCallbacks(showBeforeStep)
  }

  companion object {
    private const val SWITCH_DELAY = 5000L
  }
}
