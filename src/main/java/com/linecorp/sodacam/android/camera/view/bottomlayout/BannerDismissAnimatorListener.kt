/*
 * Handles the banner's dismiss animation. It logs a view event at start and restores the style
 * button text to full alpha on cancel. At the end it resets the bottom menu if the animation was
 * cancelled. When the banner has a display duration, it then shows the message for the bottom menu
 * name after that delay.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import com.linecorp.sodacam.android.camera.model.Banner
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsLogger
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import io.reactivex.Single

class BannerDismissAnimatorListener(
    private val banner: Banner,
    private val layout: BaseCameraBottomLayout,
    private val bottomMenuName: String
) : Animator.AnimatorListener {

    /**
     * Flipped in onAnimationCancel, which Animator runs before onAnimationEnd.
     */
    private var animationCancelled: Boolean = false

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        if (animationCancelled) {
            layout.resetBottomMenu()
        }

        if (banner.hasDisplayDuration()) {
            // The delay is the banner's text duration read as milliseconds, so "800" waits 800 ms
            // before displayMessage runs on the main thread.
            layout.shutterSubject.add(
                Single
                    .timer(banner.displayDuration.toLong(), TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.mainThread())
                    .subscribe { layout.displayMessage(bottomMenuName)
                    })
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        animationCancelled = true
        layout.styleBtnText.alpha = 1f
    }

    override fun onAnimationStart(animation: Animator) {
        AnalyticsLogger.sendEvent("camera", "banner", "view", "BN:" + banner.id)
    }

}
