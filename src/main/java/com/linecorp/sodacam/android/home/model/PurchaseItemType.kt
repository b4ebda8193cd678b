/*
 * Kinds of purchasable items, with UNDEFINE as the fallback value.
 */
package com.linecorp.sodacam.android.home.model

enum class PurchaseItemType {
    STICKER_PACKAGE,
    STAMP_PACKAGE,
    VIP_TICKET,
    PHOTO_PRINT_VOUCHER,
    COUPON_VOUCHER,
    AI_PACKAGE,
    UNDEFINE
}
