/*
 * Chooses which enhance items to offer from a face detection result and the selected tab.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceBackgroundItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhancePortraitItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceTab
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import unnamed.EnhanceFaceResult

// Without face positions only the background items are offered
fun enhanceList(
    faceResult: EnhanceFaceResult,
    tab: EPEnhanceTab
): List<EnhanceItem> = if (!faceResult.hasPositions()) {
    EPEnhanceBackgroundItem.list
} else when (tab) {
    // Once positions exist the tab decides the list, and any tab other than Portrait or Background
    // gets an empty list.
    EPEnhanceTab.Portrait -> EPEnhancePortraitItem.list
    EPEnhanceTab.Background -> EPEnhanceBackgroundItem.list
    else -> emptyList()
}
