/*
 * Stand-in for the Yrk ad SDK's finish splash listener (com.braredor.android.yrkad.newui.listener.
 * YrkFinishSplashAdListener): serves no ad. The members are those that the app's
 * FinishSplashListener implements.
 */
package com.braredor.android.yrkad.newui.listener;

import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;

public interface YrkFinishSplashAdListener {
    void onADPresent(String providerName, int creativeType);

    boolean onADClicked(String reqId, int actionType, String uri, WxLaunchMiniProgram weChatMiniProgram);

    void onADExposure(String providerName, int rtbResType);

    void onNoAd();

    boolean onADError(String providerName, KKAdError kkAdError);

    void onADTick(String providerName, long millisUntilFinished);

    void onADDismissed(String providerName, int creativeType);
}
