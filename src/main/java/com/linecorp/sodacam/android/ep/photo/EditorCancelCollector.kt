/*
 * Cancels the held coroutine scope whenever any value arrives; the Boolean's value itself is
 * ignored.
 */
package com.linecorp.sodacam.android.ep.photo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class EditorCancelCollector(private val scope: CoroutineScope) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        scope.cancel()
    }
}
