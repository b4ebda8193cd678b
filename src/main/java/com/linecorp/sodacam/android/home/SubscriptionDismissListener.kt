/*
 * Refreshes the adapter row of the first big-banner group in the store list when the subscription
 * dialog closes, and does nothing if the list has no such group.
 */
package com.linecorp.sodacam.android.home

import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment

class SubscriptionDismissListener(private val fragment: StoreMainFragment) : SubscriptionDialogFragment.DismissListener {
    override fun onDismiss() {
        // 빅배너 영역만 갱신함
        val adapter = fragment.listAdapter
        adapter.getItems().indexOfFirst { it.type == MainGroupType.BIG_BANNER }.takeIf { it != -1 }?.run {
            fragment.listAdapter.notifyItemChanged(this)
        }
    }
}
