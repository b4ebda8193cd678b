/*
 * When subscribed, re-applies the currently selected item with true; the cast throws unless that
 * selection is an AiHairItem.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import com.linecorp.sodacam.android.purchase.SubscriptionManager
import unnamed.AiHairItem

internal suspend fun showSubscriptionAction(fragment: EPAiHairFragment) {
    if (SubscriptionManager.isSubscribed()) {
        fragment.aiHairViewModel.applyItem(
            fragment.aiHairViewModel.selectedItemState().value as AiHairItem,
            true
        )
    }
}
