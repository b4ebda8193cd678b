/*
 * Suspending combiner that yields true when either input flag is true.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

class IsVisibleCombiner : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(a: Boolean, b: Boolean): Boolean = a || b
}
