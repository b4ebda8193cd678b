/*
 * Adapter strategy for a combined adapter that can deliver either a banner view or a native ad.
 * requestAd calls super with the listener and then asks the adapter for an ad with the unified
 * param, passing this object as its callback. A view result is placed in the banner container and
 * the container is reported as the loaded ad; a native result is installed in the native ad
 * object, which is reported instead. The remaining callbacks forward to the
 * AdapterProcessorListener when one is set, mapping load errors to onFailedToLoad and start errors
 * to onAdError.
 */
package com.naver.gfpsdk;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.ads.util.ViewUtils;
import com.naver.gfpsdk.internal.mediation.UnifiedAdMutableParam;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.mediation.CombinedAdapterListener;
import com.naver.gfpsdk.mediation.GfpCombinedAdAdapter;
import com.naver.gfpsdk.mediation.NativeNormalApi;

class CombinedAdapterStrategy extends AdapterStrategy<GfpCombinedAdAdapter> implements CombinedAdapterListener {
    @NonNull
    private final UnifiedAdMutableParam unifiedAdMutableParam;
    @NonNull
    private final GfpBannerAdViewBase bannerAdView;
    @NonNull
    private final GfpNativeAdImpl nativeAdImpl;

    public CombinedAdapterStrategy(@NonNull GfpCombinedAdAdapter adapter,
                                   @NonNull UnifiedAdMutableParam unifiedAdMutableParam,
                                   @NonNull GfpBannerAdViewBase adViewBase,
                                   @NonNull GfpNativeAdImpl nativeAdImpl) {
        super(adapter);

        this.unifiedAdMutableParam = unifiedAdMutableParam;
        this.bannerAdView = adViewBase;
        this.nativeAdImpl = nativeAdImpl;
    }

    @Override
    final void destroy() {
        super.destroy();
        // Removing the children keeps the view added in onAdLoaded from staying in the container
        // after the strategy is destroyed.
        bannerAdView.removeAllViews();
    }

    @Override
    public void onAdClicked(@NonNull GfpCombinedAdAdapter adapter) {
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onAdClicked();
        }
    }

    @Override
    public void onAdImpression(@NonNull GfpCombinedAdAdapter adapter) {
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onAdImpression();
        }
    }

    @Override
    public void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull View view, @Nullable GfpBannerAdSize size) {
        // Android's addView throws if the view already has a parent, so the adapter's view is
        // detached first.
        ViewUtils.removeFromParent(view);
        bannerAdView.setGravity(Gravity.CENTER);
        bannerAdView.addView(view);
        if (adapterProcessorListener != null) {
            // The listener receives the container that now holds the view, not the adapter's view
            // itself.
            adapterProcessorListener.onSuccessToLoad(bannerAdView);
        }
    }

    @Override
    public void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull NativeNormalApi nativeAdApi) {
        // The native ad object given to the constructor is filled with the loaded API and is the
        // same object reported to the listener.
        nativeAdImpl.setApi(nativeAdApi);
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onSuccessToLoad(nativeAdImpl);
        }
    }

    @Override
    public void onChangedAdapterState(@NonNull StateLogCreator.StateLog stateLog) {
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onChangedAdapterState(stateLog);
        }
    }

    @Override
    public void onLoadError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error) {
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onFailedToLoad(error);
        }
    }

    @Override
    public void onStartError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error) {
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onAdError(error);
        }
    }

    @Override
    void requestAd(@NonNull AdapterProcessorListener adapterProcessorListener) {
        // The super call runs before the adapter request, so its setup is in place before any
        // callback from the adapter can arrive.
        super.requestAd(adapterProcessorListener);
        adapter.requestAd(unifiedAdMutableParam, this);
    }
}
