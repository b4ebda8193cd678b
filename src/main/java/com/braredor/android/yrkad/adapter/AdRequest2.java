package com.braredor.android.yrkad.adapter;

/**
 * Hears one channel loader's load result. AdBase.onLoadResult calls it on the main thread, unless
 * the controller's request has been canceled.
 */
public interface AdRequest2 {
    void onLoadSuccess();

    void onLoadFail();
}
