/*
 * Helpers for the AppLovin adapters. They map AppLovin status codes to event-tracking stat types,
 * read the zone ID and SDK key from the ad's sdkRequestInfo map, and convert the first requested
 * size into an AppLovin banner size.
 */
package com.naver.gfpsdk.mediation

import androidx.annotation.VisibleForTesting

import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinErrorCodes
import com.naver.ads.util.Validate
import com.naver.gfpsdk.EventTrackingStatType
import com.naver.gfpsdk.internal.services.adcall.AdSize

object AppLovinUtils {
    @VisibleForTesting
    internal const val ZONE_ID_KEY = "zoneId"
    @VisibleForTesting
    internal const val SDK_KEY = "sdkKey"

    /**
     * For example, NO_FILL gives NO_FILL, FETCH_AD_TIMEOUT gives TIMEOUT, and any other code gives
     * ERROR.
     */
    fun getEventTrackingStatType(statusCode: Int): EventTrackingStatType {
        return when (statusCode) {
            AppLovinErrorCodes.NO_FILL -> EventTrackingStatType.NO_FILL
            AppLovinErrorCodes.FETCH_AD_TIMEOUT -> EventTrackingStatType.TIMEOUT
            else -> EventTrackingStatType.ERROR
        }
    }

    internal fun getSdkKey(sdkRequestInfo: Map<String, String>): String {
        // A missing key yields null, which is handed to the blank check together with the error
        // message.
        return Validate.checkStringNotBlank(sdkRequestInfo[SDK_KEY], "Empty AppLovin SDK Key.")
    }

    internal fun getZoneID(sdkRequestInfo: Map<String, String>): String {
        return Validate.checkStringNotBlank(sdkRequestInfo[ZONE_ID_KEY], "Empty AppLovin Zone ID.")
    }

    internal fun getBannerSize(adSizes: List<AdSize>?): AppLovinAdSize {
        // Only the first requested size is checked. For example, [300x250, 320x50] gives MREC,
        // while 320x100 throws IllegalArgumentException.
        val adSize = Validate.checkCollectionNotEmpty(adSizes, "request sizes.").first()
        return when {
            adSize.width == 320 && adSize.height == 50 -> AppLovinAdSize.BANNER
            adSize.width == 728 && adSize.height == 90 -> AppLovinAdSize.LEADER
            adSize.width == 300 && adSize.height == 250 -> AppLovinAdSize.MREC
            else -> throw IllegalArgumentException(
                "Invalid request size for banner. (input width: ${adSize.width} height: ${adSize.height}"
            )
        }
    }
}
