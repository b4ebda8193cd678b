/*
 * Drives the side effects of a banner's show animation. It logs a view event at start, with the
 * label "BN:" plus the banner id (id 7 gives "BN:7"). At the end it calls the layout's beauty-bar
 * update if the animation was cancelled. It then schedules a timer that notifies the layout of the
 * bottom menu name once the banner's display duration has passed.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import com.linecorp.sodacam.android.camera.model.Banner
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsLogger
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import io.reactivex.Single
import com.linecorp.sodacam.android.utils.StringUtils2

class BannerAnimatorListener(private val banner: Banner,
                             private val layout: BaseCameraBottomLayout,
                             private val bottomMenuName: String) : Animator.AnimatorListener {
    /**
     * Set by onAnimationCancel; Animator calls onAnimationEnd after onAnimationCancel, so the end
     * handler sees it.
     */
    private var animationCancelled: Boolean = false

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        if (animationCancelled) {
            layout.updateBeautyBar()
        }

        if (StringUtils2.isNotEmpty(banner.displayDuration)) {
            // displayDuration is text parsed with toLong, so "1500" fires notifyStyleSelected 1500
            // ms later on the main thread.
            layout.captureSubject.add(
                Single
                    .timer(banner.displayDuration.toLong(), TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.mainThread())
                    .subscribe { layout.notifyStyleSelected(bottomMenuName)
                    })
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        animationCancelled = true
        layout.bannerView.alpha = 1f
    }

    override fun onAnimationStart(animation: Animator) {
        AnalyticsLogger.sendEvent("camera", "banner", "view", "BN:" + banner.id)
    }
}
