/*
 * Reduces each per-track slide map to one boolean emitted downstream.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import kotlinx.coroutines.flow.FlowCollector
import unnamed.BeautyItem2 as BeautyItem

/** Emits true when any VIP slide value differs from its default value. */
class UsedVipContentFlowCollector(
        private val collector: FlowCollector<Boolean>
) : FlowCollector<Map<Int, Map<BeautyItem.Slide, Number>>> {
    override suspend fun emit(value: Map<Int, Map<BeautyItem.Slide, Number>>) {
        var used = false
        if (value.isNotEmpty()) {
            loop@ for ((_, slideValues) in value) {
                if (slideValues.isEmpty()) continue
                for ((beautyItem, slideValue) in slideValues) {
                    // Values are compared as Float, so Int 50 matches a default of 50f.
                    if (beautyItem.isVip && slideValue.toFloat() != beautyItem.default) {
                        used = true
                        // One match settles it, so the labeled break exits both loops.
                        break@loop
                    }
                }
            }
        }

        // Emits false for an empty map or when no VIP slide changed.
        collector.emit(used)
    }
}
