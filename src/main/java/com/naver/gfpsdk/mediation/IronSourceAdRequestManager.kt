package com.naver.gfpsdk.mediation

import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpRewardItem

/**
 * ironSource's demand-only ads report per instance id; this holds the one interstitial and the one
 * rewarded listener (with its instance id) that the GFP adapters registered. Updating with a null
 * listener or id clears the registration.
 */
internal object IronSourceAdRequestManager {

    interface IronSourceAdListener {
        fun onAdReady()

        fun onError(error: GfpError)

        fun onAdOpened()

        fun onAdClosed()

        fun onAdRewarded(rewardItem: GfpRewardItem)

        fun onAdClicked()
    }

    private class Registration(val listener: IronSourceAdListener, val instanceId: String)

    @Volatile
    private var interstitialRegistration: Registration? = null

    @Volatile
    private var rewardedRegistration: Registration? = null

    /** Registers the interstitial listener for the instance; returns it, or null when the registration was cleared. */
    @JvmStatic
    fun updateInterstitialAdListener(listener: IronSourceAdListener?, instanceId: String?): IronSourceAdListener? {
        interstitialRegistration = registration(listener, instanceId)
        return interstitialRegistration?.listener
    }

    /** Registers the rewarded listener for the instance; returns it, or null when the registration was cleared. */
    @JvmStatic
    fun updateRewardedAdListener(listener: IronSourceAdListener?, instanceId: String?): IronSourceAdListener? {
        rewardedRegistration = registration(listener, instanceId)
        return rewardedRegistration?.listener
    }

    private fun registration(listener: IronSourceAdListener?, instanceId: String?): Registration? =
        if (listener != null && !instanceId.isNullOrEmpty()) Registration(listener, instanceId) else null
}
