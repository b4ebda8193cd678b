/*
 * Shows or hides the undo and redo buttons together from a boolean. On every emission it also
 * hides both optional extra text views, whatever the value.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveUndoRedoCollector3(
    private val fragment: EPRemoveFragment,
    private val extraView1: TextView?,
    private val extraView2: TextView?,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().undoButton.isVisible = value
        fragment.getBindingOf().redoButton.apply {
            if (!value) {
                isGone = true
            } else {
                isVisible = true
            }
        }

        // The safe calls skip an extra view that is null.
        extraView1?.isGone = true
        extraView2?.isGone = true
    }
}
