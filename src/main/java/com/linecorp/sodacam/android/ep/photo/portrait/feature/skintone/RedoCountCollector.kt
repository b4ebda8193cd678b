/*
 * Writes each emitted redo count into the given TextView as decimal text; for example, 3 is shown
 * as "3".
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector

class RedoCountCollector(
    private val countView: TextView
) : FlowCollector<Int> {
    override suspend fun emit(count: Int) {
        countView.text = count.toString()
    }
}
