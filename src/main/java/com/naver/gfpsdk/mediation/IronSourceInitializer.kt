/*
 * Starts the IronSource SDK in demand-only mode for an app key and a set of ad units. The public
 * initialize wraps its arguments in a Request and hands it to the inherited initialize, with the
 * listener wrapped for this provider type. initActual then applies privacy flags, sets the
 * mediation type, resets the request manager's listeners and calls initISDemandOnly.
 */
package com.naver.gfpsdk.mediation

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.ironsource.mediationsdk.IronSource
import com.naver.ads.NasLogger
import com.naver.ads.persistence.NasConsentFlags
import com.naver.gfpsdk.GfpSdk
import com.naver.gfpsdk.internal.mediation.SimpleProviderInitListener
import com.naver.gfpsdk.internal.mediation.SyncProviderInitializer

import java.util.Locale

internal object IronSourceInitializer : SyncProviderInitializer<IronSourceInitializer.Request>() {

    class Request(
        val context: Context,
        val appKey: String,
        val unitList: List<String>? = null
    )

    /**
     * Used when the caller gives no list, or when none of its names map to a known unit.
     */
    @VisibleForTesting
    internal val defaultUnitList: List<IronSource.AD_UNIT> = listOf(IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO)

    private val LOG_TAG: String = IronSourceInitializer::class.java.simpleName

    // mediation type string built from the GFP SDK version
    private val mediationTypeName: String =
        "GLAD${removeSpecialCharacter(GfpSdk.sdkProperties.sdkVersion)}"

    @JvmStatic
    fun initialize(
        context: Context,
        appKey: String,
        listener: ProviderConfiguration.InitializationListener,
        unitList: List<String>? = null
    ) {
        val request = Request(context, appKey, unitList)
        // The caller's listener is wrapped together with the provider type before the request
        // reaches the inherited initialize.
        initialize(request, SimpleProviderInitListener(listener, ProviderType.IS))
    }

    override fun initActual(request: Request) {
        NasLogger.d(LOG_TAG, "Try to initialize app key: ${request.appKey}")
        // Privacy flags and the mediation type are applied before initISDemandOnly below, so they
        // are in place when the SDK starts.
        setGlobalPrivacyPolicy()
        IronSource.setMediationType(mediationTypeName)
        // The interstitial and rewarded listeners in IronSourceAdRequestManager are both reset to
        // null, with no instance ID, before the SDK starts.
        IronSourceAdRequestManager.updateInterstitialAdListener(null, null)
        IronSourceAdRequestManager.updateRewardedAdListener(null, null)

        // The spread operator turns the mapped unit list into the vararg array that
        // initISDemandOnly takes.
        IronSource.initISDemandOnly(request.context, request.appKey, *getInitUnitList(request.unitList).toTypedArray())
    }

    /*
     * Get List<IronSource.AD_UNIT> from user parameter
     */
    @VisibleForTesting
    internal fun getInitUnitList(unitList: List<String>?): List<IronSource.AD_UNIT> {
        // Names are matched case-insensitively using Locale.ROOT. Unknown names are dropped by
        // mapNotNull, and duplicates are kept, so ["basic", "display"] gives two BANNER entries.
        val productTypes = unitList?.mapNotNull {
            when (it.lowercase(Locale.ROOT)) {
                "basic", "display" -> IronSource.AD_UNIT.BANNER
                "interstitial" -> IronSource.AD_UNIT.INTERSTITIAL
                "reward_video" -> IronSource.AD_UNIT.REWARDED_VIDEO
                else -> null
            }
        }

        // Null input and a list with no known names both fall back to the default. For example,
        // ["foo"] maps to an empty list and returns defaultUnitList, while ["Interstitial", "foo"]
        // returns just INTERSTITIAL.
        return if (productTypes.isNullOrEmpty()) {
            defaultUnitList
        } else {
            productTypes
        }
    }

    /**
     * Keeps only letters, digits and underscores. A version such as "3.1.0-beta" becomes
     * "310beta", which gives the mediation type "GLAD310beta".
     */
    @VisibleForTesting
    internal fun removeSpecialCharacter(inputString: String): String = inputString.replace("[^\\w\\d]".toRegex(), "")

    /**
     * Consent is true whenever a TCF string is present. The child-directed flag is true if either
     * cached tag is true. DO_NOT_SELL is "true" when the US privacy string records an opt-out of
     * sale (its third character is Y).
     */
    @VisibleForTesting
    internal fun setGlobalPrivacyPolicy() {
        // consent
        IronSource.setConsent(!NasConsentFlags.getTcfTcString().isNullOrBlank())

        // child_directed
        IronSource.setMetaData(
            IS_CHILD_DIRECTED,
            (NasConsentFlags.getCachedTagForChildDirectedTreatment() == true ||
                NasConsentFlags.getCachedTagForUnderAgeOfConsent() == true).toString()
        )

        // CCPA
        IronSource.setMetaData(
            DO_NOT_SELL,
            (NasConsentFlags.getUsPrivacyString()?.getOrNull(2)?.equals('Y', ignoreCase = true) == true).toString()
        )
    }

    private const val IS_CHILD_DIRECTED = "is_child_directed"
    private const val DO_NOT_SELL = "do_not_sell"
}
