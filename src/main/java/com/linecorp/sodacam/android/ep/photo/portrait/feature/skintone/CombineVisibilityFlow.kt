/*
 * Yields true only when show is true and at least one of inErase or inUndo is true.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

class CombineVisibilityFlow : suspend (Boolean, Boolean, Boolean) -> Boolean {
    override suspend fun invoke(inErase: Boolean, inUndo: Boolean, show: Boolean): Boolean =
        (inErase || inUndo) && show
}
