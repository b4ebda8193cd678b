/*
 * Supplies the tooltip's alpha animations: each constant builds a new AnimatorSet on the given
 * view, and NONE returns null so no animation runs.
 */
package com.linecorp.sodacam.android.ep.common.tooltip

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

enum class EditTextAnim {
    NONE,
    /**
     * Fades in from 0 to 400 ms, holds full opacity, then fades out from 1600 to 2000 ms after the
     * set starts.
     */
    DEFAULT {
        override fun createAnimator(view: View): AnimatorSet {
            val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).apply {
                duration = 400
                interpolator = AccelerateInterpolator()
            }
            val fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).apply {
                duration = 400
                interpolator = DecelerateInterpolator()
            }
            return AnimatorSet().apply {
                play(fadeIn)
                play(fadeOut).after(1600)
            }
        }
    },
    /**
     * Pulses alpha between 0.3 and 1.0. A repeatCount of 3 gives four 800 ms runs (3200 ms) with
     * alternating direction, so the last run ends at 0.3.
     */
    BOUNCE {
        override fun createAnimator(view: View): AnimatorSet {
            val flick = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f).apply {
                duration = 800
                repeatCount = 3
                repeatMode = ValueAnimator.REVERSE
            }
            return AnimatorSet().apply {
                play(flick)
            }
        }
    };

    open fun createAnimator(view: View): AnimatorSet? {
        return null
    }
}
