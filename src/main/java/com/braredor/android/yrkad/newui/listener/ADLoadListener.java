package com.braredor.android.yrkad.newui.listener;

import com.braredor.android.yrkad.adapter.ISplashAd;

/**
 * Told by one splash channel (ISplashAd.startLoad) how its load ended. fromShow is true when the load
 * was started for a show; on failure the message says which channel failed and why.
 */
public interface ADLoadListener {

    void onLoadOk(boolean fromShow, String adName, ISplashAd splashAd);

    void onLoadFail(boolean fromShow, String message, ISplashAd splashAd);
}
