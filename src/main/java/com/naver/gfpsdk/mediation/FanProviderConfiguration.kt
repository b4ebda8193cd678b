/*
 * Registers Meta as a real-time bidding provider, naming adapter classes for banner, native,
 * rewarded and interstitial ads and none for native simple, video or combined ads. Initialization
 * is handed to FanInitializer, and its shared state is read back for the current status.
 * collectSignals makes sure the SDK is initialized, then fetches a bidder token and hands it to
 * the listener with a "tokenid:" prefix.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.facebook.ads.BidderTokenProvider
import com.naver.ads.deferred.Deferrer
import com.naver.gfpsdk.internal.mediation.SimpleProviderInitListener

class FanProviderConfiguration : RtbProviderConfiguration() {
    override val providerType = ProviderType.FAN

    override val sdkVersion = "6.18.0.3"

    override val bannerAdAdapter: Class<out GfpBannerAdAdapter> = FanBannerAdapter::class.java

    override val nativeAdAdapter: Class<out GfpNativeAdAdapter> = FanNativeAdapter::class.java

    override val rewardedAdAdapter: Class<out GfpRewardedAdAdapter> = FanRewardedAdapter::class.java

    override val interstitialAdAdapter: Class<out GfpInterstitialAdAdapter> =
        FanInterstitialAdapter::class.java

    override val nativeSimpleAdAdapter: Class<out GfpNativeSimpleAdAdapter>? = null

    override val videoAdAdapter: Class<out GfpVideoAdAdapter>? = null

    override val combinedAdAdapter: Class<out GfpCombinedAdAdapter>? = null

    override val currentInitializationStatus
        get() = FanInitializer.state.configurationStatus

    override fun initialize(
        context: Context,
        initializationListener: InitializationListener?
    ) {
        FanInitializer.initialize(
            context,
            SimpleProviderInitListener(
                initializationListener,
                providerType
            )
        )
    }

    @WorkerThread
    override fun collectSignals(context: Context, signalListener: SignalListener) {
        // When the provider is not yet initialized, the token is fetched only after initialization
        // succeeds, and a failed initialization goes to the listener as a failure.
        if (currentInitializationStatus !== InitializationStatus.INITIALIZED) {
            initialize(context, object : InitializationListener {
                override fun onInitializationSucceeded() {
                    // If the success callback arrives on the main looper, the token fetch is moved
                    // to a background thread, which keeps the worker-thread contract of this
                    // method.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        Deferrer.callInBackground {
                            getBidderToken(
                                context,
                                signalListener
                            )
                        }
                    } else {
                        getBidderToken(context, signalListener)
                    }
                }

                override fun onInitializationFailed(error: String) {
                    signalListener.onFailure("Failed to get Meta's signal due to initialization failed: $error")
                }
            })
        } else {
            getBidderToken(context, signalListener)
        }
    }

    @VisibleForTesting
    internal fun getBidderToken(context: Context, signalListener: SignalListener) {
        runCatching {
            // The global privacy policy is applied before every token request, and an exception
            // from either call is reported through onFailure rather than thrown.
            FanUtils.setGlobalPrivacyPolicy()
            BidderTokenProvider.getBidderToken(context)
        }.onSuccess {
            // The prefix and the token are encoded separately so the ':' separator stays literal;
            // for example, the token "a b" gives "tokenid:a%20b".
            signalListener.onSuccess(Uri.encode(FAN_TOKEN_ID_PREFIX) + ":" + Uri.encode(it))
        }.onFailure {
            signalListener.onFailure("Failed to get BidderToken for Meta: ${it.message}")
        }
    }

    companion object {
        @VisibleForTesting
        internal const val FAN_TOKEN_ID_PREFIX = "tokenid"
    }
}
