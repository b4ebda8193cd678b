/*
 * Mirrors each emitted background-fixed value onto the lock toggle, passing false as the second
 * setChecked argument.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import kotlinx.coroutines.flow.FlowCollector

class CheckedStateCollector(private val fragment: EPBodyFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBinding().btnBglock.setChecked(value, false)
    }
}
