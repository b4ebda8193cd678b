/*
 * Routes touches on the edit render view. When enabled, the Kuru touch mediator gets first claim;
 * otherwise events go to the pending style bridge.
 */
package com.linecorp.sodacam.android.edit

import android.view.MotionEvent
import android.view.View
import unnamed.AnalyticsLogger as Analytics
import unnamed.TouchListener

internal class EditRenderTouchListener(
    private val isKuruEnable: Boolean,
    private val layout: PhotoEditLayout
): TouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // A touch the mediator consumes ends handling here. On ACTION_UP in STYLE mode, the
        // selected style's analytics value is also logged.
        if (isKuruEnable && layout.appKuruTouchMediator.onTouch(event)) {
            // analytics tapTriggerStyle
            if (event.action == MotionEvent.ACTION_UP && layout.editMode == EditModeType.STYLE) {
                Analytics.sendEvent(
                    "edit",
                    "style",
                    "tapTriggerStyle",
                    layout.editStyleBottomView.selectedStyleItem.getAnalyticsValue()
                )
            }
            return true
        }

        // At scale 1 the bridge sees every event and decides consumption. When the view is zoomed,
        // it gets only down and up events, and false is returned.
        if (layout.editRenderLayout?.currentScale == 1f) {
            return layout.pendingStyleBridge.onTouch(v, event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP -> layout.pendingStyleBridge.onTouch(v, event)
        }

        return false
    }
}
