/*
 * Reports whether VIP content is used: true when vipOnly is set, otherwise true only if some power
 * source in any inner map reports isModified.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.BeautyPowerSource

internal suspend fun usedVipContent(
    vipOnly: Boolean,
    beautyData: Map<Int, Map<ReshapeItem, BeautyPowerSource>>,
): Boolean {
    if (vipOnly) {
        return true
    }
    if (beautyData.isEmpty()) {
        return false
    }
    beautyData.forEach { (_, items) ->
        if (items.isEmpty()) {
            // Skips only this empty inner map; the outer loop goes on to the next entry.
            return@forEach
        }
        items.values.forEach { item ->
            if (item.isModified()) {
                return true
            }
        }
    }
    return false
}
