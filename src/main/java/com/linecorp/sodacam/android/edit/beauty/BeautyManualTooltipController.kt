/*
 * Shows one tooltip message at a time in a TextView and hides it on the main thread one second
 * later. Each kind shows at most once: the blemish tooltip and each key's manual-skin tooltip
 * until reset, the skin-tone tooltip once across all instances, since its flag sits in the
 * companion object.
 */
package com.linecorp.sodacam.android.edit.beauty

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.fendezo.soda.android.R

class BeautyManualTooltipController(private val beautyManualTooltipView: TextView) {

    private val handler = Handler(Looper.getMainLooper())
    private var shownKeys: MutableMap<String, Any> = mutableMapOf()
    private var blemishTooltipShown = false

    private val hideRunnable: () -> Unit = {
        beautyManualTooltipView.visibility = View.GONE
    }
    private val hideTask = Runnable { hideRunnable.invoke() }
    private fun scheduleHide() {
        // After 1000 ms the view is set to GONE.
        handler.postDelayed(hideTask, 1000)
    }

    fun cancelHide() {
        handler.removeCallbacks(hideTask)
        // Hides the view at once.
        hideRunnable.invoke()
    }

    fun isVisible(): Boolean = beautyManualTooltipView.visibility == View.VISIBLE

    fun reset() {
        shownKeys.clear()
        blemishTooltipShown = false
    }

    fun showBlemishTooltip() {
        if (!blemishTooltipShown) {
            blemishTooltipShown = true
            showMessage(R.string.edit_tooltip_blemish)
        }
    }

    fun showManualSkinTooltip(keyName: String) {
        // Keys are tracked separately, so each distinct keyName shows the tooltip once.
        if (shownKeys[keyName] != true) {
            shownKeys[keyName] = true
            showMessage(R.string.edit_tooltip_manualskin)
        }
    }

    fun showManualSkinToneTooltip() {
        if (!tonesTooltipShown) {
            tonesTooltipShown = true
            showMessage(R.string.edit_tooltip_manualskintone)
        }
    }

    fun showMessage(resId: Int) {
        // Passing null drops every pending callback, including earlier hide tasks, so each new
        // message gets its full second.
        handler.removeCallbacksAndMessages(null)
        beautyManualTooltipView.setText(resId)
        beautyManualTooltipView.visibility = View.VISIBLE
        scheduleHide()
    }

    companion object {
        /**
         * Shared by all instances and not cleared by reset.
         */
        private var tonesTooltipShown = false
    }
}
