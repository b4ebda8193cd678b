/*
 * Shows one reshape tip at a time in a shared LinearLayout (preset, background distortion or face
 * side), plus a separate text that briefly reports the background correction toggle. Each tryShow
 * method checks a per-instance override flag, a process-wide flag in the companion object and a
 * count stored in AppPreferences that is capped at 3. It then places the tip with RelativeLayout
 * rules or a ConstraintSet, depending on the parent, sets the text, records the current tip and
 * posts a delayed hide. Flags set by show or markTipShown bypass those limits for one showing. The
 * preset tip also waits on countdown, which each tryShowMyTip call lowers.
 */
package com.linecorp.sodacam.android.edit.tooltip

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.fendezo.soda.android.R
import unnamed.AppPreferences
import unnamed.HandlerUtils

class ReshapeTooltipController(private val reshapeTooltip: LinearLayout, private val bgCorrectionTooltip: TextView) {

    /**
     * Recorded so that hideIfCurrent closes the shared view only while it shows that kind of tip.
     */
    private enum class TooltipType {
        SIDE_SELECT, BG_CORRECTION, PRESET
    }

    /**
     * Null until a tip is shown, and not cleared on hide, so after an automatic hide it still
     * names the last tip.
     */
    private var currentTooltip: TooltipType? = null

    /** The ids of the menu and the slider the photo editor's reshape screen shows its tips over. */
    private var menuAnchorId = View.NO_ID
    /**
     * Both stay View.NO_ID when the primary constructor is used.
     */
    private var seekBarAnchorId = View.NO_ID

    /** The photo editor's form: the tip view, the menu and slider ids, and the toggle's tip text. */
    constructor(reshapeTooltip: LinearLayout, menuAnchorId: Int, seekBarAnchorId: Int, toggleTooltip: TextView) :
        this(reshapeTooltip, toggleTooltip) {
        this.menuAnchorId = menuAnchorId
        this.seekBarAnchorId = seekBarAnchorId
    }

    /** The face side (slide) tip is on screen. */
    fun isSlideTooltipShowing(): Boolean = isReshapeTooltipVisible() && currentTooltip == TooltipType.SIDE_SELECT

    /** How many more slider uses before the preset tip shows. */
    fun getRemainCount(): Int = countdown

    fun setRemainCount(count: Int) {
        countdown = count
    }

    /** Shows the next tip that is due: the preset tip, else the face side tip. */
    fun showNextTooltip() {
        // tryShowMyTip lowers countdown even when it shows nothing, so each call here uses one
        // count. Starting from 3, the first two calls only lower it to 2 and 1, and the third
        // reaches 0 and may show the preset tip. The face side tip is tried only if the reshape
        // view is still hidden afterwards.
        tryShowMyTip()
        if (!isReshapeTooltipVisible()) tryShowFaceSideTip()
    }

    fun hideSlideTooltip() = hideIfCurrent(TooltipType.SIDE_SELECT)

    fun hideSaveTooltip() = hideIfCurrent(TooltipType.PRESET)

    fun hideToggleTooltip() {
        HandlerUtils.removeCallbacks(hideBgCorrectionRunnable)
        bgCorrectionTooltip.visibility = View.GONE
    }

    /** The background correction was switched: says whether it is on now. */
    fun onToggleBackground(enabled: Boolean) = showBgCorrectionText(enabled)

    /** The tips a screen shows when it opens without a deep link's tip. */
    fun showDefault() = showNextTooltip()

    /** Shows the named tip ("my", "bgdistortion", "faceside") now, whatever its limits. */
    fun show(type: String) {
        // Setting the flag first makes the matching tryShow skip its limits. An unknown name sets
        // no flag and falls through to showDefault.
        markTipShown(type)
        when (type) {
            "my" -> tryShowMyTip()
            "bgdistortion" -> tryShowBgDistortionTip()
            "faceside" -> tryShowFaceSideTip()
            else -> showDefault()
        }
    }

    // A tip flagged here is shown on its next request regardless of the usual limits.
    private val shownFlags = HashMap(mapOf("my" to false, "bgdistortion" to false, "faceside" to false))

    /**
     * Posted by showBgCorrectionText with a 2000 ms delay.
     */
    private val hideBgCorrectionRunnable = Runnable {
        bgCorrectionTooltip.visibility = View.GONE
    }

    /**
     * Posted by showReshapeTooltip, 5000 ms by default.
     */
    private val hideReshapeRunnable = Runnable {
        reshapeTooltip.visibility = View.GONE
    }

    companion object {

        /**
         * Companion fields are shared by all instances for the life of the process, so without an
         * override each tip shows at most once per process. reset() leaves them set.
         */
        private var faceSideTipShown = false

        private var bgDistortionTipShown = false

        private var myTipShown = false
    }

    private fun hideIfCurrent(type: TooltipType) {
        if (currentTooltip == type) {
            // Removing the pending post before hiding now keeps a stale post from hiding a tip
            // shown later.
            HandlerUtils.removeCallbacks(hideReshapeRunnable)
            hideReshapeRunnable.run()
        }
    }

    private fun setReshapeGravity(gravity: Int) {
        reshapeTooltip.gravity = gravity
    }

    private fun setTooltipText(textRes: Int) {
        reshapeTooltip.findViewById<TextView>(R.id.reshape_tooltip_text)!!.setText(textRes)
    }

    private fun showReshapeTooltip(durationMs: Long = 5000L) {
        // Cancelling the earlier post restarts the timer, so a newly shown tip stays for the full
        // duration.
        HandlerUtils.removeCallbacks(hideReshapeRunnable)
        reshapeTooltip.visibility = View.VISIBLE
        HandlerUtils.postDelayed(hideReshapeRunnable, durationMs)
    }

    fun reset() {
        // Assigning to existing keys while iterating does not change the map's structure, so the
        // loop does not throw ConcurrentModificationException.
        for ((label) in shownFlags) {
            shownFlags[label] = false
        }
        reshapeTooltip.visibility = View.GONE
        bgCorrectionTooltip.visibility = View.GONE
        // Only per-instance state is restored; the stored counts and the companion flags keep
        // their values.
        countdown = 3
    }

    fun showBgCorrectionTooltip() {
        // This only hides the reshape view when the background correction tip is current; it never
        // shows anything.
        hideIfCurrent(TooltipType.BG_CORRECTION)
    }

    fun hideReshapeTooltipIfVisible() {
        if (reshapeTooltip.visibility == View.VISIBLE) {
            reshapeTooltip.visibility = View.GONE
        }
    }

    fun showSideSelectTooltip() {
        // Like showBgCorrectionTooltip, this only hides the view, here when the side select tip is
        // current.
        hideIfCurrent(TooltipType.SIDE_SELECT)
    }

    fun isReshapeTooltipVisible() = reshapeTooltip.visibility == View.VISIBLE

    fun markAllTipsShown() {
        for ((label) in shownFlags) {
            shownFlags[label] = true
        }
    }

    fun markTipShown(tooltipName: String) {
        // Only the three names seeded in shownFlags are accepted, so any other name adds no entry.
        if (shownFlags.containsKey(tooltipName)) {
            shownFlags[tooltipName] = true
        }
    }

    fun showBgCorrectionText(isEnabled: Boolean) {
        bgCorrectionTooltip.setText(
            if (isEnabled) R.string.edit_reshape_bgdistortion_on else R.string.edit_reshape_bgdistortion_off
        )
        bgCorrectionTooltip.visibility = View.VISIBLE
        HandlerUtils.removeCallbacks(hideBgCorrectionRunnable)
        // Each toggle restarts the 2-second timer, so the text stays 2 seconds after the last
        // switch.
        HandlerUtils.postDelayed(hideBgCorrectionRunnable, 2000L)
    }

    fun tryShowBgDistortionTip(): Boolean {

        // A set flag is consumed here and bypasses the limits once. Without it, a stored count of
        // 3 or more returns false.
        if (shownFlags["bgdistortion"] == true) {
            shownFlags["bgdistortion"] = false
        } else if (bgDistortionTipShown || AppPreferences.getInstance().reshapeBgCorrectionTooltipCount >= 3L) {
            return false
        }
        bgDistortionTipShown = true

        (reshapeTooltip.layoutParams as? RelativeLayout.LayoutParams)?.run {
            // The other placement rules are removed first so they don't conflict with the right
            // alignment.
            removeRule(RelativeLayout.CENTER_IN_PARENT)
            removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        } ?: run {
            if (reshapeTooltip.layoutParams is ConstraintLayout.LayoutParams) {
                val constraint = ConstraintSet()
                // The parent is cast to ConstraintLayout because the view's params are
                // ConstraintLayout.LayoutParams.
                constraint.clone(reshapeTooltip.parent as ConstraintLayout)
                constraint.clear(reshapeTooltip.id, ConstraintSet.LEFT)
                constraint.connect(reshapeTooltip.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                constraint.applyTo(reshapeTooltip.parent as ConstraintLayout)
            }
        }

        setReshapeGravity(Gravity.RIGHT)
        setTooltipText(R.string.tooltip_edit_reshape_bgdistortion)
        currentTooltip = TooltipType.BG_CORRECTION
        // The stored count rises by one per showing; once it reaches 3, only an override flag
        // shows this tip again.
        AppPreferences.getInstance().reshapeBgCorrectionTooltipCount++
        showReshapeTooltip()
        return true
    }

    // Calls left before the preset tooltip may appear.
    var countdown = 3

    fun tryShowMyTip() {

        // Pre-decrement: from 3, calls leave 2 and then 1 and return; the third leaves 0 and goes
        // on. Later calls drive it below zero and continue to the checks.
        if (--countdown > 0) return

        if (shownFlags["my"] == true) {
            shownFlags["my"] = false
        } else if (myTipShown || isReshapeTooltipVisible() || AppPreferences.getInstance().reshapePresetTooltipCount >= 3L) {
            return
        }

        (reshapeTooltip.layoutParams as? RelativeLayout.LayoutParams)?.run {
            removeRule(RelativeLayout.CENTER_IN_PARENT)
            removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        } ?: run {
            if (reshapeTooltip.layoutParams is ConstraintLayout.LayoutParams) {
                val constraint = ConstraintSet()
                constraint.clone(reshapeTooltip.parent as ConstraintLayout)
                constraint.clear(reshapeTooltip.id, ConstraintSet.RIGHT)
                constraint.connect(reshapeTooltip.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                constraint.applyTo(reshapeTooltip.parent as ConstraintLayout)
            }
        }

        setReshapeGravity(Gravity.LEFT)
        setTooltipText(R.string.edit_reshape_my_tooltip)
        currentTooltip = TooltipType.PRESET
        AppPreferences.getInstance().reshapePresetTooltipCount++
        showReshapeTooltip()
        myTipShown = true
    }

    fun tryShowFaceSideTip() {

        if (shownFlags["faceside"] == true) {
            shownFlags["faceside"] = false
        } else if (faceSideTipShown || AppPreferences.getInstance().reshapeSideTooltipCount >= 3L) {
            return
        }
        // The flag is set before the view is placed, as in tryShowBgDistortionTip.
        faceSideTipShown = true

        (reshapeTooltip.layoutParams as? RelativeLayout.LayoutParams)?.run {
            removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        } ?: run {
            if (reshapeTooltip.layoutParams is ConstraintLayout.LayoutParams) {
                val constraint = ConstraintSet()
                constraint.clone(reshapeTooltip.parent as ConstraintLayout)
                // Connecting both sides to the parent centers the view horizontally in the
                // ConstraintLayout.
                constraint.connect(reshapeTooltip.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                constraint.connect(reshapeTooltip.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                constraint.applyTo(reshapeTooltip.parent as ConstraintLayout)
            }
        }

        setReshapeGravity(Gravity.CENTER)
        setTooltipText(R.string.tooltip_edit_reshape_faceside)
        currentTooltip = TooltipType.SIDE_SELECT
        AppPreferences.getInstance().reshapeSideTooltipCount++
        showReshapeTooltip()
    }

    fun onClick() = hideReshapeTooltipIfVisible()

    /**
     * Reports whether the toggle text view is enabled, not whether it is visible.
     */
    fun isEnabled(): Boolean = bgCorrectionTooltip.isEnabled
}
