/*
 * Stand-in for the Yrk ad SDK's popup ad (com.braredor.android.yrkad.re.YrkPopupAd): serves no ad. A
 * load tells the listener, on the main thread, that no plan has an ad, so the popup is never ready.
 */
package com.braredor.android.yrkad.re;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;

import com.braredor.android.yrkad.newui.banner.PopupPlace;
import com.braredor.android.yrkad.re.base.ad.NoAdType;
import com.braredor.android.yrkad.re.base.ad.popup.VendorPopupLoadListener2;

public class YrkPopupAd {
    private int adContentColor;

    public static YrkPopupAd loadAndShowAd(Activity activity, ViewGroup container, PopupPlace place, long fetchDelay,
            VendorPopupLoadListener2 listener) {
        YrkPopupAd ad = new YrkPopupAd();
        ad.loadAd(activity, place, listener);
        return ad;
    }

    public void loadAd(Activity activity, PopupPlace place, final VendorPopupLoadListener2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd(NoAdType.NO_PLAN);
                }
            }
        });
    }

    public void setAdContentColor(int adContentColor) {
        this.adContentColor = adContentColor;
    }

    public int getAdContentColor() {
        return adContentColor;
    }

    // Nothing sets the gravity, so the content stays centred.
    public int getAdContentGravity() {
        return Gravity.CENTER;
    }

    public boolean isReady() {
        return false;
    }

    // A stand-in popup is never shown.
    public boolean isShowing() {
        return false;
    }

    public void showAd(Activity activity, ViewGroup container) {
    }

    public void closeAd() {
    }
}
