package unnamed

import android.view.View
import androidx.annotation.StringRes

/**
 * Visibility, size and click helpers for views.
 */
object ViewUtils2 {

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun visible(view: View?) = show(view)

    @JvmStatic
    fun gone(view: View?) = hide(view)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        if (visible) show(view) else hide(view)
    }

    /**
     * The vip badge shows only for a vip item.
     */
    @JvmStatic
    fun bindVipBadge(badge: View?, isVip: Boolean) = setVisible(badge, isVip)

    @JvmStatic
    fun setViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    /**
     * The laid-out width; a view not laid out yet (an item in getItemOffsets) is measured first.
     */
    @JvmStatic
    fun getWidth(view: View): Int {
        if (view.width > 0) return view.width
        // A group still waiting for its layout (a RecyclerView asking its decorations for item offsets) is not
        // measured again: that would lay its items out again and ask for the offsets again.
        if (view is android.view.ViewGroup && view.isLayoutRequested) return view.measuredWidth
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredWidth
    }

    @JvmStatic
    fun setClickListener(view: View, onClick: (View) -> Unit) {
        view.setOnClickListener { onClick(it) }
    }

    @JvmStatic
    fun setOnClickListener(view: View, onClick: (View) -> Unit) = setClickListener(view, onClick)

    /**
     * Clicks go through the given dispatcher, so only the first click of its interval runs.
     */
    @JvmStatic
    fun setThrottledClickListener(view: View, dispatcher: ThrottleRegistry.ThrottledDispatcher, onClick: (View) -> Unit) {
        view.setOnClickListener { v -> dispatcher.enqueue { onClick(v) } }
    }

    @JvmStatic
    fun getString(@StringRes resId: Int): String = ResourceStrings.getString(resId)

    @JvmStatic
    fun visibleOrInvisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
