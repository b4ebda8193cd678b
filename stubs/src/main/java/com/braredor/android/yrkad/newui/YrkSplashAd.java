/*
 * Stand-in for the Yrk ad SDK's launch splash (com.braredor.android.yrkad.newui.YrkSplashAd): serves
 * no ad. The SDK's splash session is the project's BaseSplashAd; this one has no priority rule, no
 * channel and no server, keeps the look that the app sets, and a load tells the listener, on the
 * main thread, that there is no ad.
 */
package com.braredor.android.yrkad.newui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.braredor.android.yrkad.adapter.AbstractSplashAd;
import com.braredor.android.yrkad.adapter.BaseSplashAd;
import com.braredor.android.yrkad.adapter.ChannelSplashAd;
import com.braredor.android.yrkad.adapter.SplashPriorityHandler;
import com.braredor.android.yrkad.model.CIResource;
import com.braredor.android.yrkad.model.FullPageAdResource;
import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.ChannelRequestPriority;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.model.splash.SplashPriorityResponse;
import com.braredor.android.yrkad.newui.listener.YrkAdListener;

public class YrkSplashAd extends BaseSplashAd<AbstractSplashAd> {
    private int logoResId;
    private int logoBackgroundResId;
    private int centerLogoResId;
    private int centerLogoHeight;
    private boolean closeAdWhenToBg;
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

    /** Whether the splash closes when the app goes to the background. */
    public void setCloseAdWhenToBg(boolean closeAdWhenToBg) {
        this.closeAdWhenToBg = closeAdWhenToBg;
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

    @Override
    public PriorityRuleInfo getLocalPriorityRuleInfo() {
        return null;
    }

    @Override
    public void loadExposurePlans(List<ExposurePlan> exposurePlans) {
    }

    @Override
    public void fetchPriority(SplashPriorityHandler handler, PriorityRuleInfo priorityRuleInfo, long startTime,
            long maxCostTime, String cityCode, long requestFinishTime) {
    }

    @Override
    public SplashPriorityResponse handlePriorityResponse(SplashPriorityResponse priorityResponse) {
        return priorityResponse;
    }

    @Override
    public boolean isChannelLoadable(String adName) {
        return false;
    }

    @Override
    public boolean isChannelAvailable(String adName) {
        return false;
    }

    @Override
    public boolean blocksNextPriority(String adName) {
        return false;
    }

    @Override
    public ChannelSplashAd createChannel(ChannelRequestPriority requestPriority) {
        return null;
    }

    @Override
    public void removeAdLayout() {
    }

    @Override
    public ArrayList getDefaultPriorityList() {
        return new ArrayList();
    }
}
