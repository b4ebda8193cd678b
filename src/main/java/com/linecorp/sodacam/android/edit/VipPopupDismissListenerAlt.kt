/*
 * Runs the view model's dismiss action, if one is set, when the subscription dialog is dismissed.
 */
package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment.DismissListener

internal class VipPopupDismissListenerAlt(private val layout: PhotoEditLayout): DismissListener{

    override fun onDismiss() {
        layout.vipContentViewModel.getDismissAction()?.run()
    }
}
