/*
 * Writes each emitted integer into the text view as its decimal string, so 3 becomes "3".
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveUndoRedoCollector6(
    private val textView: TextView,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        textView.text = value.toString()
    }
}
