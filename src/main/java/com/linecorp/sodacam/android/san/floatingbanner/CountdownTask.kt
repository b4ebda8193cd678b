/*
 * Runnable that drives the countdown text of a floating banner on the banner's handler. In
 * countdown mode each run measures the time left until endTimeMillis. At or past the end it
 * dismisses the popup and stops. Otherwise it writes the formatted time and the banner text into
 * the two views, swapped by primaryIsTime, and reposts itself one second later. In the other mode
 * it shows only the banner text and hides the secondary view.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel
import kotlinx.coroutines.isActive
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider as MainDispatcher

class CountdownTask(
    private val isCountdown: Boolean,
    private val endTimeMillis: Long,
    private val activity: FragmentActivity,
    private val model: FloatingBannerModel,
    private val banner: SodaFloatingBanner,
    private val primaryView: TextView,
    private val primaryIsTime: Boolean,
    private val secondaryView: TextView
) : Runnable {
    override fun run() {
        if (isCountdown) {
            val now = System.currentTimeMillis()
            val remainingMillis = endTimeMillis - now

            // Zero or less ends the loop, because returning skips the repost; for example, an end
            // of 10_000 and a now of 10_500 give -500, so the popup is dismissed.
            if (remainingMillis <= 0) {
                // Dismissal uses the activity scope while it is active and otherwise the main
                // dispatcher, so it is still launched after that scope has ended.
                if (activity.lifecycleScope.isActive) {
                    CoroutineLauncher.launch(activity.lifecycleScope) {
                        banner.dismissPopup()
                    }
                } else {
                    CoroutineLauncher.launch(MainDispatcher.main()) {
                        banner.dismissPopup()
                    }
                }
                return
            }

            val timeText = formatRemainingTime(remainingMillis, activity)
            // Null content becomes empty; the banner's line separator is removed so the text fits
            // beside the time.
            val actualText = (model.bannerContent?.text ?: "")
                .replace(SodaFloatingBanner.lineSeparator(banner), "")
                .trim()

            primaryView.text = if (primaryIsTime) timeText else actualText
            secondaryView.text = if (primaryIsTime) actualText else timeText

            // The view holding the time gets 16dp and the other view 10dp.
            primaryView.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                if (primaryIsTime) 16f else 10f
            )
            secondaryView.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                if (!primaryIsTime) 16f else 10f
            )
            secondaryView.visibility = View.VISIBLE
            // Refresh the countdown once per second
            SodaFloatingBanner.handler(banner).postDelayed(this, 1000L)
        } else {
            // This branch never reposts, so it runs once.
            val fallback = model.bannerContent?.text ?: ""
            primaryView.text = fallback
            primaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            secondaryView.visibility = View.GONE
        }
    }
}
