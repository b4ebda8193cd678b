/*
 * Shows or hides the undo and redo buttons and their optional labels together for each emitted
 * Boolean, using GONE rather than INVISIBLE when they are hidden.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector

class UndoRedoVisibilityCollector(
    private val fragment: EPSkinToneFragment,
    private val undoLabel: TextView?,
    private val redoLabel: TextView?
) : FlowCollector<Boolean> {
    override suspend fun emit(visible: Boolean) {
        fragment.getBindingOf().btnUndo.visibility = if (visible) View.VISIBLE else View.GONE
        fragment.getBindingOf().btnRedo.visibility = if (visible) View.VISIBLE else View.GONE
        // A null label is skipped, and the two buttons above are still updated.
        undoLabel?.visibility = if (visible) View.VISIBLE else View.GONE
        redoLabel?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
