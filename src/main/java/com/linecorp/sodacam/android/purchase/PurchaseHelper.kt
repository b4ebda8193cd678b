package com.linecorp.sodacam.android.purchase

/** Purchase state checks as the photo editor's screens ask them. */
object PurchaseHelper {
    /** Whether the user has a VIP subscription (VipManager's purchase state). */
    @JvmStatic
    fun isVip(): Boolean = VipManager.isVip()
}
