/*
 * Ignores its Boolean argument and returns the current VIP state from PurchaseManager's shared
 * instance.
 */
package com.linecorp.sodacam.android.renderer

import com.linecorp.sodacam.android.purchase.PurchaseManager

internal object CameraRendererIsVipPurchased : (Boolean) -> Boolean {
    override fun invoke(it: Boolean): Boolean = PurchaseManager.isPremiumUser()
}
