/*
 * Forwards only true emissions from the origin flow; false values are dropped silently.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

class FilteredBooleanFlow2(private val origin: Flow<Boolean>) : Flow<Boolean> by (
    origin.filter { it ->
        it == true
    }
)
