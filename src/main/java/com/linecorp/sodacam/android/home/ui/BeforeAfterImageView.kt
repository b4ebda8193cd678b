/*
 * Plays an endlessly repeating before/after comparison: a ValueAnimator yields a progress value
 * going 0→1→0, and each frame hands it to the mask view and to applyProgress, which slides the
 * divider line and both labels and cross-fades the labels. startAnimation, given the view's width,
 * starts the cycle; setImages sizes the mask and passes it both bitmaps.
 */
package com.linecorp.sodacam.android.home.ui

import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.linecorp.sodacam.android.sodacam.databinding.LayoutBeforeAfterBinding

import unnamed.DensityUtils
import unnamed.ScreenInsets

class BeforeAfterImageView : ConstraintLayout {

  private val binding = LayoutBeforeAfterBinding.inflate(
      LayoutInflater.from(context), this, true
  )
  var animator: ValueAnimator? = null
  private val deviceMetrics = ScreenInsets(context)

  /**
   * Line travel at progress 1; replaced on every startAnimation.
   */
  private var lineTranslationWidth = deviceMetrics.getWidth()

  private val lineView: View
    get() = binding.lineView
  private val rootLayout: ConstraintLayout
    get() = binding.baseLayout

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
      context, attrs, defStyle
  )

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context) : this(context, null)

  private val animatorUpdateListener =
    ValueAnimator.AnimatorUpdateListener { animation ->
      val value = animation.animatedValue as Float
      lineView.post {
        binding.maskView.updatePercentage(value)
        applyProgress(value)
      }
    }

  private fun applyProgress(value: Float) {
    // With 1076 px of travel, value 0.25 shifts the line and both labels 269 px, sets tvBefore's
    // alpha to 0.25 and tvAfter's to 0.75.
    val xPosInPx = value * lineTranslationWidth
    lineView.translationX = xPosInPx
    binding.tvAfter.translationX = xPosInPx
    binding.tvBefore.translationX = xPosInPx
    binding.tvBefore.alpha = value
    binding.tvAfter.alpha = 1f - value
  }

  fun stopAnimation() {
    animator?.cancel()
  }

  fun startAnimation(viewWidth: Int) {
    // While the animator runs, a second call neither restarts it nor picks up a new width.
    if (animator?.isRunning == true) return

    // Keeps the line's right edge at the view's edge at full progress, e.g. 1080 − 4 = 1076 px.
    lineTranslationWidth = viewWidth - binding.lineView.width
    // Per 5000 ms cycle the value rises 0→1 over the first 40%, holds until 60%, then falls back
    // to 0: a 2 s sweep, 1 s pause and 2 s return.
    animator = ValueAnimator.ofPropertyValuesHolder(
        PropertyValuesHolder.ofKeyframe(
            "translate", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(
                0.4f, 1f
            ), Keyframe.ofFloat(0.6f, 1f), Keyframe.ofFloat(1f, 0f)
        )
    ).apply {
      duration = ANIMATION_DURATION
      repeatCount = ValueAnimator.INFINITE
      interpolator = AccelerateDecelerateInterpolator()
    }

    animator?.addUpdateListener(animatorUpdateListener)
    animator?.start()
  }

  /**
   * Also detaches the listener and drops the animator, so the next startAnimation builds a fresh
   * one.
   */
  fun cancelAnimation() {
    animator?.cancel()
    animator?.removeUpdateListener(animatorUpdateListener)
    animator = null
  }

  fun setImages(
    originalBitmap: Bitmap,
    afterBitmap: Bitmap,
    width: Int,
    height: Int
  ) {
    val params = binding.maskView.layoutParams as LayoutParams
    params.dimensionRatio = "H,${width}:${height}"
    binding.maskView.layoutParams = params
    binding.maskView.setBitmap(originalBitmap, afterBitmap)
  }

  companion object {
    private val DEFAULT_PADDING_PX = DensityUtils.dpToPx(8.0f)

    private const val ANIMATION_DURATION = 5000L
  }
}
