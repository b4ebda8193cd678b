/*
 * Holds helpers shared by the FAN adapters. They read the placement id and bid payload from the
 * sdkRequestInfo map, push privacy settings into the global AdSettings, map ad-choice placement
 * codes to Gravity flags, classify an AdError for event tracking, and read test mode from the
 * registered FAN provider options. The only mutable state is the lastMixedAudience cache, which is
 * used only inside the synchronized setGlobalPrivacyPolicy.
 */
package com.naver.gfpsdk.mediation

import android.view.Gravity

import androidx.annotation.CheckResult
import androidx.annotation.VisibleForTesting

import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.naver.ads.util.Validate
import com.naver.gfpsdk.EventTrackingStatType
import com.naver.gfpsdk.GfpSdk

internal object FanUtils {
    /** sdkRequestInfo에서 App ID를 찾는 키 값<br> */
    @VisibleForTesting
    internal const val APP_ID_KEY = "APP_ID"

    /** sdkRequestInfo에서 플랫폼 placement ID를 찾는 키 값<br> */
    @VisibleForTesting
    internal const val PLATFORM_PLACEMENT_ID = "platform_placement_id"

    /** sdkRequestInfo에서 placement ID를 찾는 키 값<br> */
    @VisibleForTesting
    internal const val PLACEMENT_ID_KEY = "PLACEMENT_ID"

    /** sdkRequestInfo에서 BidPayload를 찾는 키 값<br> */
    @VisibleForTesting
    internal const val BID_PAYLOAD_KEY = "bid_payload"

    /** 데이터 처리 옵션(LDU) 상수<br> */
    private const val LDU = "LDU"

    /**
     * 마지막으로 설정한 MixedAudience 값<br>
     * 값이 바뀐 경우에만 setMixedAudience를 다시 호출한다.
     */
    @VisibleForTesting
    internal var lastMixedAudience: Boolean? = null

    /**
     * The method is synchronized because lastMixedAudience is shared. The flag is true when
     * tagForChildDirectedTreatment is null. setMixedAudience is called on the first run, while the
     * cache is still null, and afterwards only when the flag changes.
     */
    @JvmStatic
    @Synchronized
    fun setGlobalPrivacyPolicy() {
        // The served FAN SDK (5.8.0) has no data processing options (AdSettings.setDataProcessingOptions(arrayOf(LDU), 0, 0)).
        val isChildDirected = GfpSdk.userProperties.tagForChildDirectedTreatment == null
        if (lastMixedAudience != isChildDirected) {
            lastMixedAudience = isChildDirected
            AdSettings.setMixedAudience(isChildDirected)
        }
    }

    /**
     * Code 0 maps to top-left, 2 to bottom-left and 3 to bottom-right; code 1 and any other value
     * map to top-right.
     */
    fun convertAdChoicePlacementToGravity(adChoicePlacement: Int): Int {
        return when (adChoicePlacement) {
            0 -> Gravity.TOP or Gravity.LEFT
            2 -> Gravity.BOTTOM or Gravity.LEFT
            3 -> Gravity.BOTTOM or Gravity.RIGHT
            else -> Gravity.TOP or Gravity.RIGHT
        }
    }

    /**
     * sdkRequestInfo에서 BidPayload 값을 가져온다.<br>
     * 값이 없거나 비어있으면 예외처리를 한다.<br>
     *
     * @param sdkRequestInfo Map
     * @return String
     * @throws IllegalArgumentException
     */
    @CheckResult
    fun getBidPayload(sdkRequestInfo: Map<String, String>): String {
        // A whitespace-only value such as "  " is treated the same as a missing key and throws.
        return sdkRequestInfo[BID_PAYLOAD_KEY]?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("Blank BidPayload")
    }

    /**
     * sdkRequestInfo에서 플랫폼 placement ID 값을 가져온다.<br>
     * 값이 없거나 비어있으면 AppId와 PlacementId 값들의 조합을 생성한다.<br>
     *
     * @param sdkRequestInfo Map
     * @return String
     * @throws IllegalArgumentException
     */
    @CheckResult
    fun getPlacementId(sdkRequestInfo: Map<String, String>): String {
        // A non-blank platform_placement_id is used as is. Otherwise APP_ID "123" and PLACEMENT_ID
        // "456" are each checked by Validate.checkStringNotBlank and joined as "123_456".
        return sdkRequestInfo[PLATFORM_PLACEMENT_ID]?.takeIf { it.isNotBlank() }
            ?: "${Validate.checkStringNotBlank(sdkRequestInfo[APP_ID_KEY])}_${Validate.checkStringNotBlank(sdkRequestInfo[PLACEMENT_ID_KEY])}"
    }

    /**
     * The result is NO_FILL only for a non-null error whose code equals NO_FILL_ERROR_CODE; a null
     * error or any other code gives ERROR.
     */
    val AdError?.statType: EventTrackingStatType
        @JvmName("statTypeOf")
        get() = this?.takeIf { this.errorCode == AdError.NO_FILL_ERROR_CODE }
            ?.let {
                EventTrackingStatType.NO_FILL
            } ?: EventTrackingStatType.ERROR

    fun getStatType(adError: AdError?): EventTrackingStatType = adError.statType

    @CheckResult
    fun isTestMode(): Boolean {
        // The result is false when no FAN provider options are registered or when the registered
        // options are not FanProviderOptions.
        return (GfpSdk.sdkProperties.findProviderOptions(ProviderType.FAN)
            as? FanProviderOptions)?.isTestMode ?: false
    }
}
