/*
 * Applies an undo or redo menu command to the photo editor. When the command replaces the bitmap,
 * it records the click, steps the timeline back or forward, and sizes the preview to the filter
 * engine's dimensions. In every case it then clears the pending-draw flag, requests a render and
 * shows the command's label as a toast for 2000 ms.
 */
package com.linecorp.sodacam.android.ep.photo

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector
import unnamed.CommandPushMenuItem

class LayerStateCollector(private val fragment: EditPhotoFragment) : FlowCollector<CommandPushMenuItem> {
    override suspend fun emit(value: CommandPushMenuItem) {
        var hadOldSize = false

        if (value.shouldReplaceBitmap) {
            if (value.isUndo) {
                fragment.getNClickViewModelOf().markUndo()
                fragment.getTimeline().undo()
            } else {
                fragment.getNClickViewModelOf().markRedo()
                fragment.getTimeline().redo()
            }

            // The result of setViewSize decides whether zoom is reset after a render; it stays
            // false when no bitmap was replaced.
            hadOldSize = fragment.getPreviewZoomViewModelOf().setViewSize(
                Size(
                    fragment.getImageEditorOf().getFilterEngine().width(),
                    fragment.getImageEditorOf().getFilterEngine().height()
                )
            )
        }

        fragment.getImageEditorOf().setPendingDraw(false)

        if (hadOldSize) {
            // The zoom reset is queued as the render's callback rather than run here.
            fragment.getImageEditorOf().requestRender(Runnable { runDeferredReset(fragment) })
        }

        fragment.getImageEditorOf().requestRender()
        fragment.showToastOf(value.label, 2000L)
    }

    private fun runDeferredReset(fragment: EditPhotoFragment) {
        fragment.getPreviewZoomViewModelOf().resetZoom()
    }
}
