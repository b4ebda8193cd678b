package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.view.View
import android.view.animation.Animation
import unnamed.AnimationEndListener as AnimationEndAdapter
import unnamed.AnalyticsLogger
import unnamed.MapUtils2
import unnamed.PairFactory

/**
 * Animation Listener for opening the filter (style) list.
 */
class FilterListOpenAnimationListener(
    private val refresh: Boolean,
    private val layout: BaseCameraBottomLayout,
    private val fromScheme: Boolean) : AnimationEndAdapter() {

    /** Refresh the panel if requested, show the close button and log the opening */
    override fun onAnimationEnd(animation: Animation?) {
        // The panel is refreshed only when the opener asked for it, and before the close button
        // appears.
        if (refresh) {
            layout.refreshPanel()
        }
        layout.closeButton.visibility = View.VISIBLE
        // Open_type is "scheme" when opened through a scheme and "click" otherwise, sent together
        // with the layout's analytics params.
        AnalyticsLogger.sendEvent("camera", "filter", "openFilterList",
                MapUtils2.paramsOf(layout.analyticsParams,
                        PairFactory.create("Open_type",
                                MapUtils2.choose(fromScheme, "scheme", "click"))))
    }
}
