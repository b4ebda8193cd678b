/*
 * Builds a scrollable tab strip of enhance modes in which every tab has a custom view holding a
 * title and a spinning loading icon. Tabs are inserted at each mode's index, so a tab's position
 * is what selectTab maps back to an EnhanceMode. showLoading and hideAllLoading switch between the
 * icon and the title, and selectTab reads that icon's visibility to decide whether a tap really
 * selects. Interception only starts once setOnTabSelectedListenerEx has stored a ModeTabListener,
 * which also gets the normal tab events.
 */
package com.linecorp.sodacam.android.edit.enhance.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.fendezo.soda.android.R
import unnamed.ModelFileUtils
import unnamed.ResourceUtils

@StabilityInferred(parameters = 0)
class EnhanceTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    /**
     * Extends the usual tab callbacks with the two cases in which selectTab refuses the selection
     * and reports it here instead.
     */
    interface ModeTabListener : OnTabSelectedListener {
        fun onModeNotDownloaded(tab: Tab, mode: EnhanceMode)
        fun onLoadingTabSelected(tab: Tab)
    }

    /**
     * One shared spin about the view's own center, a full pass per second, repeating forever at
     * constant speed; every loading icon runs this same instance.
     */
    private val loadingAnimation = RotateAnimation(
        0.0f, (355.0f + 3.0f),
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        repeatMode = Animation.RESTART
        interpolator = LinearInterpolator()
    }

    private var tabSelectedListener: ModeTabListener? = null

    init {
        setSelectedTabIndicatorGravity(INDICATOR_GRAVITY_STRETCH)
        setSelectedTabIndicator(ResourceUtils.getDrawableById(R.drawable.enhance_tab_bg))
        setSelectedTabIndicatorColor(ResourceUtils.getColorById(R.color.white))
        tabRippleColor = null
        tabMode = MODE_SCROLLABLE
    }

    /**
     * Linear scan by equality that returns -1 when the tab is not in this layout; selectTab treats
     * -1 as "no mode" and selects normally.
     */
    private fun indexOfTab(tab: Tab): Int {
        for (i in 0 until tabCount) {
            if (tab == getTabAt(i)) {
                return i
            }
        }
        return -1
    }

    /**
     * The text is set on both the tab and the custom title view because the custom view is what is
     * shown. The position mode.index must not exceed the current tabCount; adding modes in
     * ascending index order keeps that true.
     */
    fun addEnhanceTab(mode: EnhanceMode, selected: Boolean) {
        val tab = newTab()
            .setText(mode.stringResId)
            .setCustomView(R.layout.enhance_tab_item_layout)
        tab.customView?.findViewById<TextView>(R.id.title_text_view)?.apply {
            setText(mode.stringResId)
        }
        addTab(tab, mode.index, selected)
    }

    /**
     * Clears the animation before hiding so the icon stops spinning, and restores every title,
     * which undoes showLoading on all tabs at once.
     */
    fun hideAllLoading() {
        for (i in 0 until tabCount) {
            getTabAt(i)?.customView?.apply {
                findViewById<ImageView>(R.id.loading_icon_view)?.apply {
                    clearAnimation()
                    visibility = GONE
                }
                findViewById<TextView>(R.id.title_text_view).apply {
                    visibility = VISIBLE
                }
            }
        }
    }

    /**
     * The title becomes INVISIBLE rather than GONE so it keeps its space and the tab width stays
     * the same while the icon spins; a null tab or a tab with no custom view is ignored.
     */
    fun showLoading(tab: Tab?) {
        tab?.customView?.apply {
            findViewById<ImageView>(R.id.loading_icon_view)?.apply {
                startAnimation(loadingAnimation)
                visibility = VISIBLE
            }
            findViewById<TextView>(R.id.title_text_view).apply {
                visibility = INVISIBLE
            }
        }
    }

    // Hands the selection to the listener instead while the tab is loading or its model file is missing
    override fun selectTab(tab: Tab?, updateIndicator: Boolean) {
        // A null tab is dropped without reaching super, so it never clears the current selection.
        if (tab == null) return
        tabSelectedListener?.let {
            // Loading is detected only from the icon's visibility, as set by showLoading and
            // hideAllLoading.
            val isLoading = tab.customView?.run {
                findViewById<ImageView?>(R.id.loading_icon_view)?.isVisible == true
            } ?: false
            if (isLoading) {
                it.onLoadingTabSelected(tab)
                return
            } else {
                val index = indexOfTab(tab)
                if (index >= 0) {
                    // If fromIndex finds no mode, the tab is selected normally; otherwise a
                    // missing model file reports onModeNotDownloaded and leaves the selection
                    // unchanged.
                    EnhanceMode.fromIndex(index)?.let { mode ->
                        if (!ModelFileUtils.getModelFile(mode.argName).exists()) {
                            it.onModeNotDownloaded(tab, mode)
                            return
                        }
                    }
                }
            }
        }
        super.selectTab(tab, updateIndicator)
    }

    /**
     * Calling this again replaces the interceptor, but the earlier listener stays registered for
     * normal tab events.
     */
    fun setOnTabSelectedListenerEx(listener: ModeTabListener) {
        tabSelectedListener = listener
        addOnTabSelectedListener(listener)
    }
}
