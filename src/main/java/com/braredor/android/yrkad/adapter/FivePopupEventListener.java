package com.braredor.android.yrkad.adapter;

import android.content.Context;

import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdViewEventListener;

/**
 * Hears the events of a shown Five layout of a popup (PopupAd) or banner (AbstractBannerAd) channel: a
 * click goes to the channel's click handling, a close or a view error closes its view. Impression and
 * playback events change nothing (the channels report exposure when they lay the ad out).
 */
final class FivePopupEventListener implements FiveAdViewEventListener {
    private final AdBase ad;
    private final Context context;

    FivePopupEventListener(AdBase ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void onFiveAdClick(FiveAdInterface fiveAd) {
        if (ad instanceof PopupAd) {
            ((PopupAd) ad).clickAd(context);
        } else if (ad instanceof AbstractBannerAd) {
            ((AbstractBannerAd) ad).onClick(context);
        }
    }

    @Override
    public void onFiveAdImpression(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdPause(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdReplay(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdResume(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdStall(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdClose(FiveAdInterface fiveAd) {
        close(true);
    }

    @Override
    public void onFiveAdStart(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdViewError(FiveAdInterface fiveAd, FiveAdErrorCode error) {
        close(false);
    }

    @Override
    public void onFiveAdRecover(FiveAdInterface fiveAd) {
    }

    private void close(boolean userClose) {
        if (ad instanceof PopupAd) {
            ((PopupAd) ad).closeAdView(userClose, false);
        } else if (ad instanceof AbstractBannerAd) {
            ((AbstractBannerAd) ad).closeAdView(userClose, false);
        }
    }
}
