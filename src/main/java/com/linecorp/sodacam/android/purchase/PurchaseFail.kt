/*
 * Lists the purchase outcomes reported during subscription verification and billing, each paired
 * with the fixed message text it is reported with.
 */
package com.linecorp.sodacam.android.purchase

enum class PurchaseFail(val msg: String) {
    SERVER_SUB_VERIFY_INTERNAL_ERROR("Purchase : Server Sub verify : internal error"),
    SERVER_SUB_VERIFY_RESULT_FAIL("Purchase : Server Sub verify : result fail"),
    SERVER_SUB_VERIFY_HTTP_FAIL("Purchase : Server Sub verify : http fail"),
    /**
     * Covers the store's billing flow and the currency checks, not server verification.
     */
    SERVER_SUB_BILLING_FLOW_FAIL("Purchase : Store Sub Billing Flow"),
    SERVER_SUB_CURRENCY_INVALID("Purchase : Currency Invalid"),
    SERVER_SUB_CURRENCY_SUCCESS("Purchase : Currency Success")
}
