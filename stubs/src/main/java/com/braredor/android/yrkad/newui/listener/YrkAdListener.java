/*
 * Stand-in for the Yrk ad SDK's splash listener base (com.braredor.android.yrkad.newui.listener.
 * YrkAdListener): serves no ad. What the splash controller (BaseSplashAd) tells the app: no ad, a
 * click (the app says whether it handled it) and the end of the splash; YrkSplashAd's listener
 * extends it.
 */
package com.braredor.android.yrkad.newui.listener;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;

public interface YrkAdListener {
    void onNoAd();

    boolean onADClicked(String reqId, int actionType, String uri, WxLaunchMiniProgram weChatMiniProgram);

    void onADDismissed(String providerName);
}
