/*
 * For subscribed users only, re-selects the currently selected item, passing true as the second
 * argument to selectItem.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import com.linecorp.sodacam.android.purchase.SubscriptionManager

suspend fun EPAiFaceFragment.refreshSubscribedItem() {
    if (SubscriptionManager.isSubscribed) {
        val state = viewModel.getSelectedItem().value
        viewModel.selectItem(state, true)
    }
}
