/*
 * Writes each emitted redo count into the given text view as its decimal string.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector

class RedoCountCollector(
    private val view: TextView,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        view.text = value.toString()
    }
}
