/*
 * Checks whether an enhance item is the current selection for a tab, comparing item identity
 * against the portrait or background choice.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceTab
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun EPEnhanceViewModel.isSelectedItem(
    item: EnhanceItem,
    tab: EPEnhanceTab, portrait: EnhanceItem,
    background: EnhanceItem
): Boolean {
    // Only the Portrait and Background tabs can report a selection; other tabs always return
    // false.
    return when (tab) {
        EPEnhanceTab.Portrait -> EnhanceItem.DIFF.areItemsTheSame(item, portrait)
        EPEnhanceTab.Background -> EnhanceItem.DIFF.areItemsTheSame(item, background)
        else -> false
    }
}
