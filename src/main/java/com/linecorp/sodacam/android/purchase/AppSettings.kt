package com.linecorp.sodacam.android.purchase

/**
 * The app's purchase settings: the subscription the user holds now.
 */
class AppSettings private constructor() {

    /** The type of the active subscription (one month when none is active or it is unknown). */
    fun getSubscriptionType(): SubscriptionType =
        SubscriptionManager.billingManager.getSubscriptionType() ?: SubscriptionType.ONE_MONTH

    companion object {
        private val shared = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = shared
    }
}
