/*
 * Reads a cutout's modified flag; a missing cutout counts as unmodified.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

internal fun isModifiedAt(cutout: Int, modifiedAtCutouts: Map<Int, Boolean>): Boolean {
    return modifiedAtCutouts.getOrDefault(cutout, false)
}
