package unnamed

import android.widget.TextView
import com.fendezo.soda.android.R

class TooltipHelper(private val tooltipView: TextView) {
    /**
     * A single Runnable instance is kept so removeCallbacks can cancel the exact hide that was
     * posted. Inside the lambda, this is the helper.
     */
    private val hideRunnable: Runnable = Runnable { hideTooltip(this) }

    fun dismiss() {
        // 0 is View.VISIBLE, so a hidden tooltip is left alone.
        if (tooltipView.visibility == 0) {
            HandlerUtils.removeCallbacks(hideRunnable)
            hideRunnable.run()
        }
    }

    fun showDownloadError() {
        // Cancelling first gives each new message its full 1000 ms.
        HandlerUtils.removeCallbacks(hideRunnable)
        tooltipView.text = ResourceUtils.getString(R.string.edit_download_models_failed)
        ViewUtils2.show(tooltipView)
        HandlerUtils.postDelayed(hideRunnable, 1000L)
    }

    fun showPeopleTooltip() {
        HandlerUtils.removeCallbacks(hideRunnable)
        tooltipView.text = ResourceUtils.getString(R.string.body_people_tooltip)
        ViewUtils2.show(tooltipView)
        HandlerUtils.postDelayed(hideRunnable, 1000L)
    }

private fun hideTooltip(helper: TooltipHelper) {
        helper.tooltipView.visibility = android.view.View.GONE
    }
}
