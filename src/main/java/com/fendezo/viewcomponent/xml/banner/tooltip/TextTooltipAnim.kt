/*
 * Each constant either builds an AnimatorSet that animates a view's alpha or, like NONE, keeps the
 * base createAnimator and returns null. DEFAULT fades in, holds, then fades out; BOUNCE pulses
 * alpha several times without a hold.
 */
package com.fendezo.viewcomponent.xml.banner.tooltip

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

enum class TextTooltipAnim {

    NONE,
    DEFAULT {
        override fun createAnimator(view: View) =
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f).apply {
                // The fade-in runs from 0 ms to 400 ms, accelerating.
                duration = 400
                interpolator = AccelerateInterpolator()
            }.let { showAnim ->
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).apply {
                    duration = 400
                    interpolator = DecelerateInterpolator()
                }.let { hideAnim ->
                    AnimatorSet().apply {
                        play(showAnim)
                        // after(1600) starts the fade-out 1600 ms after the set starts, so the
                        // view stays fully opaque from 400 ms to 1600 ms and is invisible at 2000
                        // ms.
                        play(hideAnim).after(1600)
                    }
                }
            }
    },
    BOUNCE {
        override fun createAnimator(view: View) =
            ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f).apply {
                duration = 800
                // Three repeats in REVERSE give four 800 ms passes (up, down, up, down), so alpha
                // ends at 0.3 after 3200 ms.
                repeatCount = 3
                repeatMode = ObjectAnimator.REVERSE
            }.let { alphaAnim ->
                AnimatorSet().apply {
                    play(alphaAnim)
                }
            }
    };

    /**
     * The null default means no animator; NONE relies on it.
     */
    open fun createAnimator(view: View): AnimatorSet? = null
}
