/*
 * Each call into the api is guarded by a null check on the unifiedAdApi field, and destroy nulls
 * that field after the base teardown. The request timeout comes from the api when it gives a
 * positive value, otherwise from the SDK-wide unified timeout. State logs are kept in the
 * inherited list only while the api is set. A load success is sorted by the ad's class and passed
 * to the matching typed api call.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.ads.NasLogger;
import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.mediation.BannerAdMutableParam;
import com.naver.gfpsdk.internal.mediation.UnifiedAdMutableParam;
import com.naver.gfpsdk.internal.services.adcall.ProductType;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.mediation.GfpBannerAdAdapter;
import com.naver.gfpsdk.provider.GfpAdAdapter;

import java.util.Map;

/**
 * Mediator of a GfpAdLoader: outcomes go to its UnifiedAdApi. A picked banner adapter loads into a new
 * GfpBannerAdView built around this mediator, whose events are relayed to the api; an adapter of a type
 * that no strategy drives is skipped like a failed pick. Destroy clears the api, so later callbacks are
 * ignored.
 */
final class UnifiedAdMediator extends AdMediator<GfpAdAdapter, UnifiedAdMutableParam> {

    private static final String LOG_TAG = UnifiedAdMediator.class.getSimpleName();

    @Nullable
    private UnifiedAdApi unifiedAdApi;

    UnifiedAdMediator(@NonNull Context context, @NonNull AdParam adParam, @NonNull UnifiedAdApi unifiedAdApi) {
        super(context, adParam);

        this.unifiedAdApi = unifiedAdApi;
    }

    @Override
    void destroy() {
        // Base teardown runs first. Nulling the api afterwards turns every guarded call below into
        // a no-op, including events from a banner view that is still alive.
        super.destroy();
        unifiedAdApi = null;
    }

    @Override
    protected ProductType getProductType() {
        // Under this product type, onSuccessToLoad still accepts native and native simple ads as
        // well as banners.
        return ProductType.BANNER;
    }

    @Override
    protected long getRequestTimeout() {
        // A destroyed mediator has no api and falls back to -1.
        long timeoutMillis = unifiedAdApi != null
            ? unifiedAdApi.getTimeoutMillis()
            : -1L;
        // Zero or negative means unset. For example, an api timeout of 0 ms, or the -1 of a
        // destroyed mediator, gives the SDK's unified request timeout, while 5000 ms is used as
        // is.
        return timeoutMillis > 0L
            ? timeoutMillis
            : GfpSdk.getSdkProperties().getUnifiedAdRequestTimeout();
    }

    @Override
    public void onChangedMediationState(@NonNull StateLogCreator.StateLog stateLog) {
        // After destroy the state is neither recorded nor forwarded.
        if (unifiedAdApi != null) {
            stateLogList.add(stateLog);
            unifiedAdApi.changedState(stateLog);
        }
    }

    @Override
    protected void onFailed(@NonNull GfpError error) {
        // The failure is logged even after destroy; only the forwarding depends on the api.
        NasLogger.w(LOG_TAG, "onFailed: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage());

        if (unifiedAdApi != null) {
            unifiedAdApi.failedToLoad(error);
        }
    }

    @Override
    public void onFailedToLogEvent(String eventType, String errorMessage) {
        if (unifiedAdApi != null) {
            unifiedAdApi.failedToLog(eventType, errorMessage);
        }
    }

    @Override
    public void onSuccessToLogEvent(String eventType) {
        if (unifiedAdApi != null) {
            unifiedAdApi.successToLog(eventType);
        }
    }

    @Override
    public void onPickedAdapter(@NonNull GfpAdAdapter adapter) {
        // The mutable param must already be present when an adapter is picked.
        UnifiedAdMutableParam param = Validate.checkNotNull(mutableParam);
        if (adapter instanceof GfpBannerAdAdapter) {
            // Each pick builds a fresh view around this mediator.
            GfpBannerAdView bannerAdView = new GfpBannerAdView(context, adParam, this);
            // The listener is attached before the request is made, so events from this load
            // already reach the api.
            bannerAdView.adListener = new ApiBannerAdListener();
            // The banner strategy gets a param built from the unified param's banner options,
            // click handler and interest listener, with the new view as its target.
            adapterProcessor.setAdapterStrategy(new BannerAdapterStrategy(
                (GfpBannerAdAdapter) adapter,
                new BannerAdMutableParam(param.getBannerAdOptions(), param.getClickHandler(),
                    param.getUserShowInterestListener()),
                bannerAdView));
            adapterProcessor.requestAd();
        } else {
            // An adapter that no strategy can drive is destroyed at once and then reported as a
            // pick error.
            adapter.destroy();
            onErrorDuringAdapterPick(GfpError.invoke(GfpErrorType.LOAD_ERROR, "GFP_NOT_SUPPORTED_ADAPTER",
                "No strategy for " + adapter.getClass().getSimpleName() + "."));
        }
    }

    @Override
    public void onSuccessToLoad(@NonNull GfpAd gfpAd) {
        // The base class handles the success even after destroy; only the hand-off to the api
        // stops.
        super.onSuccessToLoad(gfpAd);
        if (unifiedAdApi == null) {
            return;
        }
        // The instanceof checks choose which successToLoad overload is called. A GfpAd of any
        // other type is not passed on.
        if (gfpAd instanceof GfpBannerAdView) {
            unifiedAdApi.successToLoad((GfpBannerAdView) gfpAd);
        } else if (gfpAd instanceof GfpNativeAd) {
            unifiedAdApi.successToLoad((GfpNativeAd) gfpAd);
        } else if (gfpAd instanceof GfpNativeSimpleAd) {
            unifiedAdApi.successToLoad((GfpNativeSimpleAd) gfpAd);
        }
    }

    /** Relays the events of a banner view that this mediator loaded to the api. */
    private final class ApiBannerAdListener extends BannerAdListener {

        @Override
        public void onAdClicked(GfpBannerAd ad) {
            if (unifiedAdApi != null) {
                unifiedAdApi.adClicked();
            }
        }

        @Override
        public void onAdImpression(GfpBannerAd ad) {
            if (unifiedAdApi != null) {
                unifiedAdApi.adImpression();
            }
        }

        @Override
        public void onAdRendered(GfpBannerAd ad) {
            if (unifiedAdApi != null) {
                unifiedAdApi.adRendered();
            }
        }

        @Override
        public void onAdMuted(GfpBannerAd ad) {
            if (unifiedAdApi != null) {
                unifiedAdApi.adMuted();
            }
        }

        @Override
        public void onAdSizeChanged(GfpBannerAd ad) {
            if (unifiedAdApi != null) {
                // The size is read from the ad at event time, since the event itself carries no
                // size.
                unifiedAdApi.adSizeChanged(ad.getBannerAdSize());
            }
        }

        @Override
        public void onAdMetaChanged(GfpBannerAd ad, Map<String, String> meta) {
            if (unifiedAdApi != null) {
                unifiedAdApi.adMetaChanged(meta);
            }
        }

        @Override
        public void onError(GfpBannerAd ad, GfpError error) {
            if (unifiedAdApi != null) {
                unifiedAdApi.adError(error);
            }
        }
    }
}
