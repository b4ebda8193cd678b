/*
 * Combines two visibility flags into one that is true if either flag is true.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

internal class EPRemoveVisibleCombiner {

    suspend fun combine(a: Boolean, b: Boolean): Boolean {
        return a || b
    }
}
