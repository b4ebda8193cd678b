/*
 * requestAd registers this strategy as the adapter's listener, so the adapter's events come back
 * here. A loaded ad view is moved into the banner view, and only then is success passed to the
 * processor listener. Once destroy nulls that listener, later load results reach nobody.
 */
package com.naver.gfpsdk;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.ads.util.ViewUtils;
import com.naver.gfpsdk.internal.mediation.BannerAdMutableParam;
import com.naver.gfpsdk.mediation.BannerAdapterListener;
import com.naver.gfpsdk.mediation.GfpBannerAdAdapter;

/**
 * Drives a picked banner adapter for a banner view: the loaded adapter view goes into the banner view,
 * which then goes to the mediator; a load error lets the mediator try the next ad; the impression,
 * clicks and start errors go to the banner view.
 */
final class BannerAdapterStrategy extends AdapterStrategy<GfpBannerAdAdapter> implements BannerAdapterListener {

    @NonNull
    private final BannerAdMutableParam bannerAdMutableParam;

    @NonNull
    private final GfpBannerAdViewBase bannerAdView;

    BannerAdapterStrategy(@NonNull GfpBannerAdAdapter adapter,
                          @NonNull BannerAdMutableParam bannerAdMutableParam,
                          @NonNull GfpBannerAdViewBase bannerAdView) {
        super(adapter);
        this.bannerAdMutableParam = bannerAdMutableParam;
        this.bannerAdView = bannerAdView;
    }

    @Override
    void requestAd(@NonNull AdapterProcessorListener adapterProcessorListener) {
        super.requestAd(adapterProcessorListener);
        // super runs first so the listener is in place before the adapter can call back.
        adapter.requestAd(this);
    }

    @Override
    void destroy() {
        super.destroy();
        // Also removes the adapter view that onAdLoaded added.
        bannerAdView.removeAllViews();
    }

    @Override
    public void onAdLoaded(@NonNull GfpBannerAdAdapter adapter, @NonNull View adView, @Nullable GfpBannerAdSize adSize) {
        // Android's addView throws when the child still has a parent, so the view is detached
        // first.
        ViewUtils.removeFromParent(adView);
        bannerAdView.setGravity(Gravity.CENTER);
        bannerAdView.addView(adView);
        // The banner view learns the size before the mediator hears of success.
        bannerAdView.successToLoad(adSize);
        // Null after destroy: a late load still fills the view but is not forwarded.
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onSuccessToLoad(bannerAdView);
        }
    }

    @Override
    public void onAdImpression(@NonNull GfpBannerAdAdapter adapter) {
        bannerAdView.adImpression();
    }

    @Override
    public void onAdClicked(@NonNull GfpBannerAdAdapter adapter) {
        bannerAdView.adClicked();
    }

    @Override
    public void onLoadError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error) {
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onFailedToLoad(error);
        }
    }

    @Override
    public void onStartError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error) {
        // Start errors go to the view only, so the mediator does not move to the next ad.
        bannerAdView.adError(error);
    }
}
