/*
 * Shows short tooltips in two ways. An instance drives one given TextView, showing fixed messages
 * and hiding it after 1000 ms through a shared runnable. Anchored instead builds a fresh popup
 * above an anchor view for each call. Both cancel any pending hide before showing, so a new
 * message gets the full delay.
 */
package unnamed

import android.widget.TextView
import com.fendezo.soda.android.R

class TooltipHelper(private val tooltipView: TextView) {
    companion object {
        /**
         * The form that shows tooltips anchored to a view, each styled first by styleInit and then
         * by the caller's block (see Anchored).
         */
        operator fun invoke(styleInit: (TooltipStyle) -> Unit): Anchored = Anchored(styleInit)
    }

    /**
     * Shows one tooltip at a time above its anchor view, in a popup with the style's text and
     * background color; it hides after the style's duration or when its lifecycle is destroyed.
     */
    class Anchored(private val styleInit: (TooltipStyle) -> Unit) {
        private var popup: android.widget.PopupWindow? = null

        fun showTooltip(anchor: android.view.View, block: (TooltipStyle) -> Unit) {
            // styleInit runs before block, so the caller's settings override the shared defaults.
            val style = TooltipStyle().also(styleInit).also(block)
            val context = anchor.context
            dismiss()
            val textView = TextView(context).apply {
                text = style.text?.resolve(context).orEmpty()
                style.backgroundColor?.let { setBackgroundColor(it.asColor(context)) }
                // 8 dp converted to pixels, e.g. 16 px at density 2.0.
                val padding = (8 * context.resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
            }
            val window = android.widget.PopupWindow(
                textView,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            popup = window
            // A detached anchor has no window token, so the popup is left unshown, though it is
            // still stored and timed.
            if (anchor.windowToken != null) {
                window.showAsDropDown(anchor)
            }
            // The identity check keeps this timer from closing a later popup that replaced this
            // one.
            val hide = Runnable { if (popup === window) dismiss() }
            HandlerUtils.postDelayed(hide, style.durationMillis)
            style.lifecycleOwner?.lifecycle?.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
                override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                    HandlerUtils.removeCallbacks(hide)
                    if (popup === window) dismiss()
                }
            })
        }

        fun dismiss() {
            popup?.dismiss()
            popup = null
        }
    }

    private val hideRunnable: Runnable = Runnable { hideTooltip(this) }

    fun dismiss() {
        // 0 is View.VISIBLE; only a shown view has its pending hide cancelled and is hidden at
        // once.
        if (tooltipView.visibility == 0) {
            HandlerUtils.removeCallbacks(hideRunnable)
            hideRunnable.run()
        }
    }

    fun showDownloadError() {
        // Cancelling first restarts the 1000 ms delay when a message is shown while another is up.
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
