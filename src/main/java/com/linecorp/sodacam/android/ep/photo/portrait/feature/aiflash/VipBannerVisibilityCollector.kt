/*
 * Shows or hides the VIP banner for each collected flag.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

private class VipBannerVisibilityCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = setVipBannerVisible(value)

    private fun setVipBannerVisible(visible: Boolean) {
        if (visible) {
            // Only true calls processScheme with "view" and the click name, before the banner is
            // made visible; false just hides it.
            fragment.subscriptionViewModel.processScheme("view", fragment.featureNClick.clickName())
        }
        fragment.binding.bannerVip.isVisible = visible
    }
}
