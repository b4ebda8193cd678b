/*
 * Connects the shared ad mediation flow to a rewarded ad manager. When the base mediator picks an
 * adapter, this class wraps it in a RewardedAdapterStrategy and starts the request. It then
 * forwards state changes, load failures and event-logging results to the manager, but only while
 * the manager reference is non-null. After destroy clears that reference, these callbacks do
 * nothing and show failures are only logged. The load and invalidation queries read whichever
 * adapter the processor currently holds.
 */
package com.naver.gfpsdk

import android.app.Activity
import android.content.Context

import androidx.annotation.VisibleForTesting

import com.naver.ads.NasLogger
import com.naver.ads.util.Validate
import com.naver.gfpsdk.internal.mediation.RewardedAdMutableParam
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.util.StateLogCreator
import com.naver.gfpsdk.mediation.GfpRewardedAdAdapter

internal class RewardedAdMediator(
    context: Context,
    adParam: AdParam,
    private var rewardedAdManagerBase: GfpRewardedAdManagerBase?
) : AdMediator<GfpRewardedAdAdapter, RewardedAdMutableParam>(context, adParam) {

    override fun onPickedAdapter(adapter: GfpRewardedAdAdapter) {
        // Both the mutable param and the manager must already be set when an adapter is picked.
        // The strategy is installed before requestAd so that the request runs through this
        // adapter.
        val param = Validate.checkNotNull(mutableParam)
        val base = Validate.checkNotNull(rewardedAdManagerBase)
        adapterProcessor.setAdapterStrategy(RewardedAdapterStrategy(adapter, param, base))
        adapterProcessor.requestAd()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun destroy() {
        super.destroy()
        // Clearing the reference turns every manager-forwarding callback below into a no-op.
        rewardedAdManagerBase = null
    }

    override fun getProductType(): ProductType {
        return ProductType.REWARDED
    }

    override fun getRequestTimeout(): Long {
        // A missing manager, or a timeout that is not positive, falls back to the SDK default. For
        // example, 5000 gives 5000, while 0 or -1 gives rewardedAdRequestTimeout.
        val timeoutMillis = rewardedAdManagerBase?.timeoutMillis ?: -1L

        return if (timeoutMillis > 0) {
            timeoutMillis
        } else {
            GfpSdk.sdkProperties.rewardedAdRequestTimeout
        }
    }

    val isAdInvalidated: Boolean
        get() {
            // Yields false when no adapter is held yet or the held adapter is not a rewarded
            // adapter.
            val rewardedAdAdapter = adapterProcessor.adapter as? GfpRewardedAdAdapter
            return rewardedAdAdapter?.isAdInvalidated ?: false
        }

    val isLoaded: Boolean
        get() {
            val rewardedAdAdapter = adapterProcessor.adapter as? GfpRewardedAdAdapter
            return rewardedAdAdapter?.isLoaded ?: false
        }

    override fun onChangedMediationState(stateLog: StateLogCreator.StateLog) {
        // State logs are recorded in stateLogList only while a manager is attached, so entries
        // stop after destroy.
        rewardedAdManagerBase?.let {
            stateLogList.add(stateLog)
            it.changedState(stateLog)
        }
    }

    override fun onFailed(error: GfpError) {
        NasLogger.w(
            LOG_TAG, "onFailed: code[%d] subCode[%s] message[%s]",
            error.errorCode,
            error.errorSubCode,
            error.errorMessage
        )
        rewardedAdManagerBase?.failedToLoad(error)
    }

    override fun onFailedToLogEvent(url: String?, errorMessage: String?) {
        rewardedAdManagerBase?.failedToLog(url, errorMessage)
    }

    override fun onSuccessToLogEvent(url: String?) {
        rewardedAdManagerBase?.successToLog(url)
    }

    /**
     * @return true if the ad was shown successfully, false otherwise.
     */
    fun showAd(activity: Activity): Boolean {
        // Returns the adapter's own result, or false when no rewarded adapter is held. An
        // exception thrown by showAd is caught and also yields false.
        return runCatching { (adapterProcessor.adapter as? GfpRewardedAdAdapter)?.showAd(activity) }
            .onFailure {
                // A show exception is reported to the manager as a REWARDED_RENDERING_ERROR
                // carrying the exception message.
                if (rewardedAdManagerBase != null) {
                    rewardedAdManagerBase?.failedToShow(
                        GfpError(
                            GfpErrorType.REWARDED_RENDERING_ERROR,
                            "GFP_FAILED_TO_RENDER_REWARDED_AD",
                            it.message
                        )
                    )
                } else {
                    NasLogger.e(
                        LOG_TAG,
                        "Failed to show rewarded ad. Because the RewardedAdManager is null, error is not passed to the callback and are only logged"
                    )
                }
            }
            .getOrNull() ?: false
    }

    companion object {
        private val LOG_TAG = RewardedAdMediator::class.java.simpleName
    }
}
