package com.linecorp.sodacam.android.purchase

/**
 * Told how a subscription screen ended: bought (with the product bought), cancelled by the user in
 * the store, or closed.
 */
interface OnPurchaseStatusListener {
    fun onPurchase(productId: String)

    fun onCancel()

    fun onDismiss()
}
