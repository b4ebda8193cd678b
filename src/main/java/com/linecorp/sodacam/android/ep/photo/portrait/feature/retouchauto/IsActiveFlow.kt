/*
 * Looks up a cutout's flag, treating an absent cutout as false.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

internal fun isActive(cutout: Int, modifiedAtCutouts: Map<Int, Boolean>): Boolean =
    modifiedAtCutouts.getOrDefault(cutout, false)
