/*
 * Routes touches on the edit view. When kuru is enabled, the effect touch mediator gets the first
 * claim. Otherwise, touches go to the view-model holder: in full at scale 1.0, or only for key
 * actions when zoomed.
 */
package com.linecorp.sodacam.android.edit

import android.view.MotionEvent
import android.view.View
import unnamed.AnalyticsLogger
import unnamed.TouchController as TouchHandler

class TouchListener(
    private val kuruEnabled: Boolean,
    private val layout: VideoEditLayout
) : TouchHandler {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val actionMasked = event.actionMasked
        // A touch consumed by the mediator ends handling here. On lift in STYLE mode, a
        // tap-trigger event with the selected style ID is also logged.
        if (kuruEnabled && layout.appKuruTouchMediator.onTouch(event)) {
            if (actionMasked == MotionEvent.ACTION_UP && EditModeType.STYLE == VideoEditLayout.getEditModeType(layout)) {
                AnalyticsLogger.logEventWithParams("edit","style","tapTriggerStyle", mapOf("SID" to layout.editStyleBottomView.selectedStyleItem.styleId))
            }
            return true
        }
        // A null render layout fails the 1.0 check and takes the zoomed path. That path forwards
        // only down, up and pointer-down, and always returns false.
        return if (layout.editRenderLayout?.currentScale == 1.0f) VideoEditLayout.getViewModelHolder(layout).onTouch(view, event)
            else when (actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_DOWN -> {
                    VideoEditLayout.getViewModelHolder(layout).onTouch(view, event)
                    false
                }
                    else -> false
        }
    }
}
