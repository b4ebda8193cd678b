/*
 * Reads IronSource settings from the ad's sdkRequestInfo string map and maps IronSource values to
 * GFP types. The app key and instance ID accessors fail through Validate when the value is missing
 * or blank, while productTypes is optional and yields null.
 */
package com.naver.gfpsdk.mediation

import androidx.annotation.VisibleForTesting

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.logger.IronSourceError
import com.naver.ads.util.Validate
import com.naver.gfpsdk.EventTrackingStatType
import com.naver.gfpsdk.GfpBannerAdSize
import com.naver.gfpsdk.internal.services.adcall.AdSize

internal object IronSourceUtils {
    @VisibleForTesting
    internal const val APP_KEY = "appKey"
    @VisibleForTesting
    internal const val INSTANCE_KEY = "instanceId"
    internal const val PRODUCT_TYPE_KEY = "productTypes"

    fun getAppKey(sdkRequestInfo: Map<String, String>): String = Validate.checkStringNotBlank(sdkRequestInfo[APP_KEY], "Empty IronSource App Key.")

    /**
     * Only the first requested size counts, and a null or empty list fails validation. For
     * example, 320x50 gives BANNER, 320x90 gives LARGE and 300x250 gives RECTANGLE. Any other
     * size, such as 728x90, gives SMART, while the returned GfpBannerAdSize always keeps the
     * original width and height.
     */
    fun getBannerSize(adSizes: List<AdSize>?): Pair<ISBannerSize, GfpBannerAdSize> {
        val adSize = Validate.checkCollectionNotEmpty(adSizes, "request sizes.").first()
        val gfpBannerAdSize = GfpBannerAdSize(adSize.width, adSize.height)
        return when {
            adSize.width == 320 && adSize.height == 50 -> ISBannerSize.BANNER
            adSize.width == 320 && adSize.height == 90 -> ISBannerSize.LARGE
            adSize.width == 300 && adSize.height == 250 -> ISBannerSize.RECTANGLE
            else -> ISBannerSize.SMART
        } to gfpBannerAdSize
    }

    /**
     * The listed error codes map to NO_FILL. A null error or any other code falls through to
     * ERROR.
     */
    fun getEventTrackingStatType(isError: IronSourceError?): EventTrackingStatType {
        when (isError?.errorCode) {
            509, 530, 526, 604, 606, 1158, 1058, 1066, 1069 -> return EventTrackingStatType.NO_FILL
            else -> Unit
        }
        return EventTrackingStatType.ERROR
    }

    fun getInstanceID(sdkRequestInfo: Map<String, String>): String = Validate.checkStringNotBlank(sdkRequestInfo[INSTANCE_KEY], "Empty IronSource Placement ID.")

    /**
     * For example, "a,b" gives ["a","b"]. Parts are not trimmed, so "a, b" gives "a" and " b".
     */
    fun getProductTypes(sdkRequestInfo: Map<String, String>): List<String>? = sdkRequestInfo[PRODUCT_TYPE_KEY]?.takeIf { it.isNotBlank() }?.split(",")
}
