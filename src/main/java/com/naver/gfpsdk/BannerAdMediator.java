/*
 * Banner mediation that binds the shared AdMediator flow to a GfpBannerAdViewBase, which receives
 * state changes, load failures and logging results. A picked adapter is wrapped in a
 * BannerAdapterStrategy along with the mutable param and the view, then requested through the
 * adapter processor. destroy drops the view, after which every forwarding callback does nothing.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.ads.NasLogger;
import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.mediation.BannerAdMutableParam;
import com.naver.gfpsdk.internal.services.adcall.ProductType;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.mediation.GfpBannerAdAdapter;

public final class BannerAdMediator extends AdMediator<GfpBannerAdAdapter, BannerAdMutableParam> {

    private static final String LOG_TAG = BannerAdMediator.class.getSimpleName();

    @Nullable
    @VisibleForTesting
    GfpBannerAdViewBase bannerAdView;

    BannerAdMediator(@NonNull Context context, @NonNull AdParam adParam, @NonNull GfpBannerAdViewBase bannerAdViewBase) {
        super(context, adParam);

        this.bannerAdView = bannerAdViewBase;
    }

    @Override
    void destroy() {
        super.destroy();
        bannerAdView = null;
    }

    @Override
    protected ProductType getProductType() {
        return ProductType.BANNER;
    }

    @Override
    protected long getRequestTimeout() {
        long timeoutMillis = bannerAdView != null
            ? bannerAdView.getTimeoutMillis()
            : -1L;
        // Only a positive view timeout is used: 3000 gives 3000, while 0, a negative value or a
        // missing view (-1) falls back to the SDK's banner default.
        long result = timeoutMillis > 0L
            ? timeoutMillis
            : GfpSdk.getSdkProperties().getBannerAdRequestTimeout();

        return result;
    }

    @Override
    public void onChangedMediationState(@NonNull StateLogCreator.StateLog stateLog) {
        // Mediation states are recorded only while a view is attached, so after destroy they are
        // dropped from both the list and the view.
        if (bannerAdView != null) {
            stateLogList.add(stateLog);
            bannerAdView.changedState(stateLog);
        }
    }

    @Override
    protected void onFailed(@NonNull GfpError error) {
        NasLogger.w(LOG_TAG, "onFailed: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage());

        if (bannerAdView != null) {
            bannerAdView.failedToLoad(error);
        }
    }

    @Override
    public void onFailedToLogEvent(String eventType, String errorMessage) {
        if (bannerAdView != null) {
            bannerAdView.failedToLog(eventType, errorMessage);
        }
    }

    @Override
    public void onPickedAdapter(@NonNull GfpBannerAdAdapter adapter) {
        // Both checks fail once destroy has run, since destroy clears the param and the view.
        adapterProcessor.setAdapterStrategy(new BannerAdapterStrategy(
            adapter,
            Validate.checkNotNull(mutableParam),
            Validate.checkNotNull(bannerAdView)));
        adapterProcessor.requestAd();
    }

    @Override
    public void onSuccessToLogEvent(String eventType) {
        if (bannerAdView != null) {
            bannerAdView.successToLog(eventType);
        }
    }
}
