package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.utils.KLog;

/**
 * The splash controller's load listener: told by each channel how its load ended. Once the exposure
 * plans are fetched (fetchStatus 2) and nothing shows yet, the controller checks the current plan again,
 * which shows a loaded channel or moves past a failed one. A failed preload (not started for a show)
 * also lets the next priority batch load.
 */
final class ShowState implements ADLoadListener {
    private final BaseSplashAd<?> controller;

    ShowState(BaseSplashAd<?> controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadOk(boolean fromShow, String adName, ISplashAd splashAd) {
        KLog.d(adName + " load ok, fromShow:" + fromShow);
        if (controller.isCanceled() || controller.isShowing() || controller.fetchStatus != 2) {
            return;
        }
        controller.loopShowAd(false);
    }

    @Override
    public void onLoadFail(boolean fromShow, String message, ISplashAd splashAd) {
        KLog.e(message + ", fromShow:" + fromShow);
        if (controller.isCanceled()) {
            return;
        }
        if (!fromShow) {
            controller.loadNextPriorityChannel();
        }
        if (!controller.isShowing() && controller.fetchStatus == 2) {
            controller.loopShowAd(false);
        }
    }
}
