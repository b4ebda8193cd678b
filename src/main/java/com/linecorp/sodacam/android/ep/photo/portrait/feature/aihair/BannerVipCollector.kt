/*
 * Shows the VIP banner while the collected flag is true and removes it from layout with GONE
 * otherwise.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class BannerVipCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // Every true value received logs one view event, including repeated true values.
            fragment.subscriptionViewModel.logBannerEvent("view", fragment.featureNClick.getCode())
        }

        fragment.binding.bannerVip.visibility = if (value) View.VISIBLE else View.GONE
    }
}
