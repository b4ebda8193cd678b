/*
 * Shows each emitted undo count as text in the given TextView; for example, 0 is shown as "0".
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector

class UndoCountCollector(
    private val countView: TextView
) : FlowCollector<Int> {
    override suspend fun emit(count: Int) {
        countView.text = count.toString()
    }
}
