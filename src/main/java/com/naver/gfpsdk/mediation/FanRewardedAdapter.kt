/*
 * Connects the FAN rewarded video SDK to the GFP rewarded adapter lifecycle. preRequestAd resolves
 * the placement id and bid payload and applies global privacy settings. doRequestAd then builds a
 * RewardedVideoAd with those values and starts loading it, with this adapter as its listener. FAN
 * callbacks are turned into the base class's adLoaded, adClicked, adViewableImpression,
 * adCompleted, adClosed and adError reports, and showAd reports adStarted when FAN accepts the
 * show. The rewardedAd field is shared by all of these, and didAdClosed makes sure a close is
 * reported only once.
 */
package com.naver.gfpsdk.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import com.facebook.ads.AdError
import com.facebook.ads.AdExperienceType
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdExtendedListener
import com.naver.ads.NasLogger
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.GfpRewardItem
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.services.adcall.RenderType
import com.naver.gfpsdk.mediation.FanUtils.statType

import java.util.concurrent.atomic.AtomicBoolean

@Provider(
    creativeType = [CreativeType.BANNER, CreativeType.VIDEO, CreativeType.NATIVE],
    productType = ProductType.REWARDED,
    renderType = RenderType.FAN
)
internal class FanRewardedAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpRewardedAdAdapter(context, adParam, ad, eventReporter, extraParameter), RewardedVideoAdExtendedListener {
    /** 관련 리소스들을 해제한다. */
    override fun destroy() {
        super.destroy()

        rewardedAd?.destroy()
        // Clearing the field makes isLoaded and isAdInvalidated return false and makes showAd
        // return false afterwards.
        rewardedAd = null
    }

    /** placementId와 bidPayload를 토대로 FAN 보상형 광고를 요청한다. */
    override fun doRequestAd() {
        // experienceType 1은 보상형 전면 광고
        val adExperienceType: AdExperienceType = if (rewardedAdOptions.experienceType == 1) {
            // Only the value 1 selects rewarded interstitial; any other value, such as 0, falls
            // through to the plain rewarded experience.
            AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL
        } else {
            AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED
        }
        // placementId and bidPayload are lateinit and are set only in preRequestAd, so that step
        // must run before this one.
        rewardedAd = RewardedVideoAd(context, placementId).apply {
            loadAd(
                buildLoadAdConfig()
                    .withAdListener(this@FanRewardedAdapter)
                    .withAdExperience(adExperienceType)
                    .withBid(bidPayload)
                    .build()
            )
        }
        // This is reported as soon as the load has been issued, not when FAN finishes loading;
        // completion arrives later through onAdLoaded or onError.
        adRequested()
    }

    /**
     * 광고 유효기간 delay를 사용하지 않으므로 [INVALID_EXPIRATION_DELAY]를 반환한다.
     */
    override fun getExpirationDelay(): Long =
        INVALID_EXPIRATION_DELAY

    /** 광고가 무효화되었는지 여부를 반환한다. */
    override fun isAdInvalidated(): Boolean =
        rewardedAd?.isAdInvalidated ?: false

    /** 현재 광고가 사용자에게 보여질 수 있는 상태인지 여부를 반환한다. */
    override fun isLoaded(): Boolean =
        rewardedAd?.isAdLoaded ?: false

    /**
     * 광고가 Clicked 되었을 때 호출되는 콜백 함수
     */
    override fun onAdClicked(ad: com.facebook.ads.Ad?) {
        adClicked()
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad?) {
        adLoaded()
    }

    /**
     * 광고 로드 또는 노출 중 에러가 발생했을 때 호출되는 콜백 함수<br></br>
     * showAd 호출 이후이면 렌더링 에러, 그 전이면 No Fill 에러로 처리한다.
     */
    override fun onError(ad: com.facebook.ads.Ad?, adError: AdError?) {
        // For example, an error before showAd is reported as LOAD_NO_FILL_ERROR, and the same
        // error after showAd is reported as REWARDED_RENDERING_ERROR. If adError is null, the code
        // string becomes "null" and statType resolves to ERROR.
        val errorType = if (showAdCalled.get()) GfpErrorType.REWARDED_RENDERING_ERROR else GfpErrorType.LOAD_NO_FILL_ERROR
        adError(
            GfpError(
                errorType,
                adError?.errorCode.toString(),
                adError?.errorMessage,
                adError.statType
            )
        )
    }

    /** ViewableImpression 체크를 위해서 호출되는 콜백 함수 */
    override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {
        adViewableImpression()
    }

    /** 보상형 광고가 닫힐 때 호출된다. */
    override fun onRewardedVideoClosed() {
        NasLogger.d(LOG_TAG, "onRewardedVideoClosed")
        // Both onRewardedVideoClosed and onRewardedVideoActivityDestroyed can fire for one ad.
        // getAndSet lets only the first of them call adClosed, and it passes INVALID_ELAPSED_TIME
        // because no elapsed time is measured.
        if (!didAdClosed.getAndSet(true)) {
            adClosed(GfpRewardedAdAdapter.INVALID_ELAPSED_TIME)
        }
        // The FAN ad is destroyed here, but the field keeps its reference.
        rewardedAd?.destroy()
    }

    /** 광고가 완전히 재생됬을 때 호출된다. */
    override fun onRewardedVideoCompleted() {
        // Every completion grants a reward of type "FAN" with amount DEF_REWARD_VAL (1).
        adCompleted(GfpRewardItem("FAN", DEF_REWARD_VAL))
    }

    /** 광고 Activity가 파괴될 때 호출된다. */
    override fun onRewardedVideoActivityDestroyed() {
        NasLogger.d(LOG_TAG, "onRewardedVideoActivityDestroyed")
        if (!didAdClosed.getAndSet(true)) {
            adClosed(GfpRewardedAdAdapter.INVALID_ELAPSED_TIME)
        }
        rewardedAd?.destroy()
    }

    /**
     * 광고를 요청하기 직전에 호출된다.<br></br>
     * [com.facebook.ads.AdSettings] 설정 및 필요한 데이터(placementId, bidPayload)를 셋팅한다.
     */
    @Throws(Exception::class)
    protected override fun preRequestAd() {
        super.preRequestAd()

        // Either lookup throws when the required keys are missing or blank, which aborts the
        // request before doRequestAd runs.
        placementId = FanUtils.getPlacementId(adInfo.sdkRequestInfo)
        bidPayload = FanUtils.getBidPayload(adInfo.sdkRequestInfo)

        FanUtils.setGlobalPrivacyPolicy()
    }

    override fun showAd(activity: Activity?): Boolean {
        // If the base class refuses the show, FAN is never asked to show the ad.
        if (!super.showAd(activity)) {
            return false
        }

        rewardedAd?.let {
            // When FAN's show returns false, the ad is destroyed and adStarted is not reported.
            return if (it.show()) {
                adStarted()
                true
            } else {
                it.destroy()
                false
            }
        }
        // This is reached when no ad was ever created or the field was cleared by destroy.
        return false
    }

    companion object {
        val LOG_TAG: String = FanRewardedAdapter::class.java.simpleName
        private const val INVALID_EXPIRATION_DELAY: Long = -1
        private const val EMPTY_REWARD_TYPE = "FAN"
        private const val DEF_REWARD_VAL = 1
    }

    @VisibleForTesting
    internal lateinit var placementId: String

    @VisibleForTesting
    internal lateinit var bidPayload: String

    @VisibleForTesting
    internal var rewardedAd: RewardedVideoAd? = null

    /**
     * This is shared by the two close callbacks so that adClosed fires once per adapter instance.
     */
    @VisibleForTesting
    internal val didAdClosed = AtomicBoolean(false)
}
