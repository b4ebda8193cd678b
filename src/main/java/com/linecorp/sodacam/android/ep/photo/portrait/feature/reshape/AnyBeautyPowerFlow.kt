package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import unnamed.BeautyPowerSource

// Emits true when any source in any of the nested maps is applied.
class AnyBeautyPowerFlow(private val origin: Flow<Map<*, Map<*, BeautyPowerSource>>>) : Flow<Boolean> by (
    origin.map { it ->
        it.values.any { it2 ->
            it2.values.any {
                // Empty outer or inner maps yield false; any stops at the first applied source.
                it.isModified()
            }
        }
    }
)
