/*
 * Reacts to a tap on an advanced two-depth list item by logging it, then handing the item to the
 * fragment's view model for selection.
 */
package com.linecorp.sodacam.android.beauty.face

import com.linecorp.sodacam.android.beauty.face.beauty.AdvancedTwoDepthListAdapter
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import unnamed.AnalyticsLogger

class AdvancedTwoDepthItemClickListener(
    private val fragment: AdvancedBeautyFragment,
) : AdvancedTwoDepthListAdapter.ItemClickListener {

    override fun onItemClicked(faceBeautyListItem: FaceBeautyListItem) {
        // The label joins a fixed prefix with the tapped item's beauty key name, so each item logs
        // its own label.
        AnalyticsLogger.sendEvent(
            "camera",
            "distortion",
            "beautyPartsBtn",
            "Distortion_menu:" + faceBeautyListItem.beauty.keyName
        )

        fragment.faceBeautyViewModel.selectNoseItem(faceBeautyListItem)
    }
}
