/*
 * Stand-in for the Yrk ad SDK's launch splash (com.braredor.android.yrkad.newui.YrkSplashAd): serves
 * no ad. It keeps the look that the app sets, and a load tells the listener, on the main thread,
 * that there is no ad.
 */
package com.braredor.android.yrkad.newui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.braredor.android.yrkad.model.CIResource;
import com.braredor.android.yrkad.model.FullPageAdResource;
import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.newui.listener.YrkAdListener;

public class YrkSplashAd {
    private int logoResId;
    private int logoBackgroundResId;
    private int centerLogoResId;
    private int centerLogoHeight;
    private int during;
    private long fetchDelay;
    private YrkSplashAdListener listener;

    public interface YrkSplashAdListener extends YrkAdListener {
        void onADPresent(String providerName, int creativeType);

        void onFullPageAdPrepared(String providerName, FullPageAdResource resource);

        boolean onSelectSticker(String stickerText);

        void onStickerStartZoom();

        void onCloseSticker();

        void onRtbCiAdPrepared(String providerName, View view);

        void onSspCiAdPrepared(String providerName, CIResource resource);

        void onADTick(String providerName, long millisUntilFinished);

        void onADExposure(String providerName, int rtbResType);

        boolean onADError(String providerName, KKAdError kkAdError);

        void onADDismissed(String providerName);

        void onNoAd();

        boolean onADClicked(String reqId, int actionType, String uri, WxLaunchMiniProgram weChatMiniProgram);
    }

    public void setLogo(int logoBackgroundResId, int logoResId) {
        this.logoBackgroundResId = logoBackgroundResId;
        this.logoResId = logoResId;
    }

    public void setCenterLogoResId(int centerLogoResId) {
        this.centerLogoResId = centerLogoResId;
    }

    public int getCenterLogoResId() {
        return centerLogoResId;
    }

    public void setCenterLogoHeight(int centerLogoHeight) {
        this.centerLogoHeight = centerLogoHeight;
    }

    public int getCenterLogoHeight() {
        return centerLogoHeight;
    }

    // Nothing sets a centre background colour, so it is none.
    public int getCenterBackgroundColor() {
        return 0;
    }

    public void setDuring(int seconds) {
        this.during = seconds;
    }

    public void setFetchDelay(long fetchDelay) {
        this.fetchDelay = fetchDelay;
    }

    public void setYrkAdListener(YrkSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAndShow(Activity activity, ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd();
                }
            }
        });
    }
}
