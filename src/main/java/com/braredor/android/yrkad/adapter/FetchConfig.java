package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;

/**
 * The splash controller's show listener: a showing channel's click goes to the app's listener (which
 * says whether it handled it), and the end of the show dismisses the splash.
 */
final class FetchConfig implements ISplashAd.SplashShowListener {
    private final BaseSplashAd<?> controller;

    FetchConfig(BaseSplashAd<?> controller) {
        this.controller = controller;
    }

    @Override
    public boolean onADClicked(String adName, int clickType, String link, WxLaunchMiniProgram miniProgram) {
        return controller.listener != null && controller.listener.onADClicked(adName, clickType, link, miniProgram);
    }

    @Override
    public void onAdDismissed(String adName) {
        controller.dismissAd("channel dismissed", adName);
    }
}
