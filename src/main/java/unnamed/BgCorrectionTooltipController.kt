/*
 * Sets the on or off text for the locked state, shows the tooltip, and schedules it to hide later.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.fendezo.soda.android.R

/** 배경보정 상태 변경 시 2초간 툴팁을 표시 */
internal class BgCorrectionTooltipController(
    private val bgCorrectionTooltip: TextView,
) {
    /**
     * This is held as one instance so that removeCallbacks can match the runnable that was posted
     * earlier.
     */
    private val hideRunnable = Runnable { hideTooltip() }

    fun show(isBgLocked: Boolean) {
        bgCorrectionTooltip.setText(
            if (isBgLocked) R.string.edit_body_bglock_on else R.string.edit_body_bglock_off
        )
        bgCorrectionTooltip.visibility = View.VISIBLE

        // Cancelling before posting restarts the timer, so calls made in quick succession keep the
        // tooltip visible until two seconds after the last call.
        HandlerUtils.removeCallbacks(hideRunnable)
        HandlerUtils.postDelayed(hideRunnable, 2_000L)
    }

    private fun hideTooltip() {
        bgCorrectionTooltip.visibility = View.GONE
    }
}
