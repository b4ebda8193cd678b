/*
 * Mediates in-stream video ad requests on behalf of a BaseInStreamAdManager, which it holds from
 * construction until destroy. Load failures, event-logging results and mediation state changes are
 * forwarded to that manager. When an adapter is picked, it is wrapped in a VideoAdapterStrategy
 * together with mutableParam and the manager, and adapterProcessor is asked to request the ad.
 * After destroy the manager reference is cleared, so every forwarding callback becomes a no-op.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.ads.NasLogger;
import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.mediation.VideoAdMutableParam;
import com.naver.gfpsdk.internal.services.adcall.ProductType;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.mediation.GfpVideoAdAdapter;

final class VideoAdMediator extends AdMediator<GfpVideoAdAdapter, VideoAdMutableParam> {
    private static final String LOG_TAG = VideoAdMediator.class.getSimpleName();
    @Nullable
    private BaseInStreamAdManager videoAdManager;

    /**
     * Uses the manager's timeout only when it is positive. A null manager maps to -1, so after
     * destroy, or when the manager reports 0, the SDK-wide video request timeout is used instead.
     */
    @Override
    protected long getRequestTimeout() {
        long supportedTimeout = videoAdManager != null ? videoAdManager.getTimeoutMillis() : -1L;
        if (supportedTimeout > 0L) {
            return supportedTimeout;
        }
        return GfpSdk.getSdkProperties().getVideoAdRequestTimeout();
    }

    @Override
    protected ProductType getProductType() {
        return ProductType.INSTREAM_VIDEO;
    }

    VideoAdMediator(@NonNull Context context, @NonNull AdParam adParam, @NonNull BaseInStreamAdManager videoAdManager) {
        super(context, adParam);
        this.videoAdManager = videoAdManager;
    }

    @Override
    void destroy() {
        super.destroy();
        // Clearing the reference is what turns the later null-guarded callbacks into no-ops.
        videoAdManager = null;
    }

    @Override
    protected void onFailed(@NonNull GfpError adError) {
        NasLogger.e(LOG_TAG, "onFailed: code[%d] subCode[%s] message[%s]",
                adError.getErrorCode(), adError.getErrorSubCode(), adError.getErrorMessage());
        // The error is logged even when no manager is attached; only the forwarding is skipped.
        if (videoAdManager != null) {
            videoAdManager.failedToLoad(adError);
        }
    }

    @Override
    public void onFailedToLogEvent(String eventUrl, String message) {
        if (videoAdManager != null) {
            videoAdManager.failedToLog(eventUrl, message);
        }
    }

    @Override
    public void onSuccessToLogEvent(String eventUrl) {
        if (videoAdManager != null) {
            videoAdManager.successToLog(eventUrl);
        }
    }

    @Override
    public void onChangedMediationState(@NonNull StateLogCreator.StateLog log) {
        if (videoAdManager != null) {
            // State logs are kept in stateLogList only while a manager is attached, so the list
            // and the manager see the same entries.
            stateLogList.add(log);
            videoAdManager.changedState(log);
        }
    }

    @Override
    public void onPickedAdapter(@NonNull GfpVideoAdAdapter pickedAdapter) {
        // Validate.checkNotNull is applied to mutableParam and the manager, so an adapter picked
        // after destroy does not reach the strategy with a null manager.
        adapterProcessor.setAdapterStrategy(new VideoAdapterStrategy(pickedAdapter, Validate.checkNotNull(mutableParam),
                Validate.checkNotNull(videoAdManager)));

        adapterProcessor.requestAd();
    }
}
