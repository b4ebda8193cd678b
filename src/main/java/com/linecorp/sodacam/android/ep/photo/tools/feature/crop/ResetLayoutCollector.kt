/*
 * Sets the reset layout's visibility and opacity from a pair of confirmed and crop-page flags
 * emitted on a flow.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/** EPCropFragment.setUpCollectState() 에서 Flow.collect 를 위임함 */
internal class ResetLayoutCollector(private val fragment: EPCropFragment) : FlowCollector<Pair<Boolean, Boolean>> {
    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        // The first value is the confirmed flag and the second the crop-page flag, the order
        // ResetLayoutPairer builds.
        val (hasConfirmed: Boolean, isCropPage: Boolean) = value
        val resetLayout: View = fragment.getBindingOf().resetLayout

        /** Crop 모드가 아니면 노출해줄 필요는 없을거 같다 */
        resetLayout.visibility = if (isCropPage) View.VISIBLE else View.GONE

        // Confirmed gives full opacity, otherwise 0.3, and this alpha is set even while the layout
        // is hidden.
        when {
            hasConfirmed -> resetLayout.setAlpha(1f)

            else -> resetLayout.setAlpha(0.3f)
        }
    }
}
