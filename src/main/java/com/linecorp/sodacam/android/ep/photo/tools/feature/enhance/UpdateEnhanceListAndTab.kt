/*
 * Refreshes the enhance list from the detected faces and HD positions, then picks the tab to show.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceTab

fun EPEnhanceViewModel.updateEnhanceListAndTab(
    facePosList: List<FloatArray>,
    enhanceModelInfo: EnhanceModelInfo,
    hdFacePosList: List<FloatArray>
) {
    val isEmptyFaceList = facePosList.isEmpty()
    updateEnhanceList(facePosList, enhanceModelInfo, hdFacePosList)
    val tab = if (!isEmptyFaceList) EPEnhanceTab.Portrait else EPEnhanceTab.Background
    // The Portrait tab opens when at least one face was found; with zero faces, the Background tab
    // opens.
    setTab(tab)
}
