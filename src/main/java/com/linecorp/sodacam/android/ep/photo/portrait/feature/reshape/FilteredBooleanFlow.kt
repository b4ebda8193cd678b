/*
 * Passes on only the true values of the origin flow, dropping every false.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

class FilteredBooleanFlow(private val origin: Flow<Boolean>) : Flow<Boolean> by (
    origin.filter { it ->
        it == true
    }
)
