/*
 * Shows a string resource in the wrapped TextView and hides it again one second later, with the
 * hide posted to a main-looper Handler. Each showMessage call clears pending posts first, so only
 * the latest message's timer runs.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

class BeautyManualTooltip(
    private val beautyManualTooltipView: TextView,
) {
    companion object {
        private const val VISIBILITY_GONE = 8
    }

    private var messageMap: MutableMap<Any, Any> = LinkedHashMap()

    private val handler = Handler(Looper.getMainLooper())
    private val hideAction: () -> Unit = {
        beautyManualTooltipView.visibility = VISIBILITY_GONE
    }

    fun showMessage(
        @StringRes messageResId: Int,
    ) {
        // Passing null removes every pending hide, so calling again within the second restarts the
        // 1000 ms delay instead of hiding early.
        handler.removeCallbacksAndMessages(null)
        beautyManualTooltipView.setText(messageResId)
        beautyManualTooltipView.visibility = View.VISIBLE
        scheduleHide()
    }

    private fun scheduleHide() {
        handler.postDelayed({ hideAction() }, 1000L)
    }
}
