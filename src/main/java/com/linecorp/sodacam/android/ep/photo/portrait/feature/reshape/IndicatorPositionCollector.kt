/*
 * Moves the fragment's category indicator on each position info it receives. The DEFAULT instance
 * is mapped to the index of the FACE category in reshapeLogic's categories, and any other info
 * supplies its own categoryPosition.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import com.fendezo.common.beauty.domain.model.FaceLocationType
import kotlinx.coroutines.flow.FlowCollector
import unnamed.EPReshapeCategoryPositionInfo

private class IndicatorPositionCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<EPReshapeCategoryPositionInfo> {

    override suspend fun emit(value: EPReshapeCategoryPositionInfo) {
        updateIndicator(value)
    }

    private fun updateIndicator(positionInfo: EPReshapeCategoryPositionInfo) {
        // This is an identity check, so only the DEFAULT instance itself takes this branch, not an
        // equal copy of it.
        val indicatorPosition = if (positionInfo === EPReshapeCategoryPositionInfo.DEFAULT) {
            val faceCategoryIndex = fragment.reshapeLogic.categories.indexOfFirst {
                it.type == FaceLocationType.FACE
            }
            // indexOfFirst returns -1 when no category has type FACE, and that -1 goes to the
            // indicator unchanged.
            faceCategoryIndex
        } else {
            positionInfo.categoryPosition
        }
        fragment.binding.indicator.setIndicatorPosition(indicatorPosition)
    }
}
