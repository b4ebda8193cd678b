/*
 * Forwards each layer undo/redo render event to the image editor's undo-redo controller, first
 * setting the pending-draw flag that LayerStateCollector sets back to false.
 */
package com.linecorp.sodacam.android.ep.photo

import com.linecorp.sodacam.android.ep.undoredo.EPLayerUndoRedoRenderEvent
import kotlinx.coroutines.flow.FlowCollector

class LayerUndoRedoCollector(private val fragment: EditPhotoFragment) : FlowCollector<EPLayerUndoRedoRenderEvent> {
    override suspend fun emit(value: EPLayerUndoRedoRenderEvent) {
        fragment.getImageEditorOf().setPendingDraw(true)
        value.request(fragment.getImageEditorOf().undoRedoController)
    }
}
