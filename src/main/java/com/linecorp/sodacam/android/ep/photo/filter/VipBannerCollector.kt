/*
 * Shows or hides the VIP banner from each emitted Boolean, and logs a view when it is shown.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class VipBannerCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // A view is logged, with the active click tag, on every true emission, and before the
            // banner becomes visible.
            fragment.subscriptionViewModel.logBannerClick("view", fragment.featureNClick.activeNClickTag())
        }
        fragment.requireBinding.vipBannerView.visibility = if (value) View.VISIBLE else View.GONE
    }
}
