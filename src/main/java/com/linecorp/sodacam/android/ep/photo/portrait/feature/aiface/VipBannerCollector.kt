package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

/**
 * UI state collector for VIP banner.
 * 
 * Responsible for showing/hiding VIP banner.
 */
class VipBannerCollector(private val fragment: EPAiFaceFragment) : FlowCollector<Boolean> {

    override suspend fun emit(isVip: Boolean) {
        // Log a view event if showing VIP banner
        if (isVip) {
            // Every true emission logs a view event, so repeated true values log more than once.
            fragment.subscriptionViewModel.logNClick("view", fragment.featureNClick.getClickCode())
        }
        
        // Update UI
        fragment.binding.bannerVip.isVisible = isVip
    }
}
