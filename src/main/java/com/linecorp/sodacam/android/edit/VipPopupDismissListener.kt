/*
 * Runs the view model's dismiss action, if one is set, when the subscription dialog closes.
 */
package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment.DismissListener

internal class VipPopupDismissListener(private val layout: PhotoEditLayout): DismissListener {

    override fun onDismiss() {
        layout.vipContentViewModel.getDismissAction()?.run()
    }
}
