package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.internal.mediation.BannerAdMutableParam;

/**
 * The banner ad view: loaded on its own for its AdParam (loadAd), or handed out by a GfpAdLoader that
 * asked for banners (then built with the loader's mediator). Its load parameters are its banner options.
 */
public final class GfpBannerAdView extends GfpBannerAdViewBase {

    public GfpBannerAdView(@NonNull Context context, @NonNull AdParam adParam) {
        super(context, adParam);
    }

    GfpBannerAdView(@NonNull Context context, @NonNull AdParam adParam, @NonNull UnifiedAdMediator unifiedAdMediator) {
        super(context, adParam, unifiedAdMediator);
    }

    @NonNull
    @Override
    BannerAdMutableParam getMutableParam() {
        return new BannerAdMutableParam(getBannerAdOptions(), null, null);
    }
}
