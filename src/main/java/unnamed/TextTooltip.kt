/*
 * Shows a text tooltip inside a container with fade animations and removes it after a fixed delay.
 * show() loads the animations once, clears earlier tooltips and inflates a new one. Each tooltip
 * view carries its pending dismiss Runnable as its tag, so clearing can cancel the delayed
 * callback before removing the view. The dismiss step fades the whole container and then removes
 * all of its children, not only this tooltip.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.fendezo.soda.android.R

class TextTooltip(
    private val container: ViewGroup,
    private val text: String?) {
    private var tooltipView: View? = null
    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null

    /**
     * Delay in milliseconds between showing the tooltip and starting the fade-out.
     */
    private var durationMillis: Long = 3000
    private var clearOnShow: Boolean = true

    private val dismissRunnable = Runnable {
        fadeOutAnimation!!.setOnAnimationEndListener { container.removeAllViews() }
        container.startAnimation(fadeOutAnimation)
    }

    private fun showTooltip() {
        // Null or empty text shows nothing, even though show() may already have cleared earlier
        // tooltips.
        if (text?.isEmpty() != false) {
            return
        }

        tooltipView = LayoutInflater.from(container.context).inflate(R.layout.layout_text_tooltip, container, false).also {
            it.tag = dismissRunnable
            it.parent.let { parent ->
                if (parent is ViewGroup) {
                    parent.removeView(it)
                }
            }
            it.findViewById<TextView>(R.id.tv_tooltip)!!.text = text
            container.addView(it)
        }

        container.startAnimation(fadeInAnimation)
        // Posting the same Runnable instance that sits in the view's tag lets removeCallbacks find
        // it later.
        HandlerUtils.postDelayed(dismissRunnable, durationMillis)
    }

    private fun removeExistingTooltips() {
        if (clearOnShow && container.childCount > 0) {
            // Removes index 0 once per original child, so the indexes that shift after each
            // removal cannot cause a view to be skipped.
            repeat(container.childCount) {
                container.getChildAt(0)?.also {  childAt ->
                    (childAt.tag as? Runnable)?.let {
                        HandlerUtils.removeCallbacks(it)
                    }
                    container.removeView(childAt)
                }
            }
        }
    }

    /**
     * Does the same removal as removeExistingTooltips but ignores clearOnShow.
     */
    fun clear() {
        if (container.childCount > 0) {
            repeat(container.childCount) {
                container.getChildAt(0)?.also {  childAt ->
                    (childAt.tag as? Runnable)?.let {
                        HandlerUtils.removeCallbacks(it)
                    }
                    container.removeView(childAt)
                }
            }
        }
    }

    fun show() {
        fadeInAnimation?: run {
            fadeInAnimation = AnimationUtils.loadAnimation(container.context, R.anim.fade_in)
        }

        fadeOutAnimation?: run {
            fadeOutAnimation = AnimationUtils.loadAnimation(container.context, R.anim.fade_out)
        }

        removeExistingTooltips()
        showTooltip()
    }
}
