/*
 * Stand-in for the Yrk ad SDK's finish splash (com.braredor.android.yrkad.newui.YrkFinishSplashAd):
 * serves no ad. A load tells the listener, on the main thread, that there is no ad, so it is never
 * ready to show.
 */
package com.braredor.android.yrkad.newui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.braredor.android.yrkad.newui.listener.YrkFinishSplashAdListener;

public class YrkFinishSplashAd {
    private int during;
    private YrkFinishSplashAdListener listener;

    public void setDuring(int seconds) {
        this.during = seconds;
    }

    public void setYrkAdListener(YrkFinishSplashAdListener listener) {
        this.listener = listener;
    }

    public void load(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd();
                }
            }
        });
    }

    public boolean isCanShow() {
        return false;
    }

    public void show(Activity activity, ViewGroup container) {
    }

    public void forceCancel(String reason) {
    }
}
