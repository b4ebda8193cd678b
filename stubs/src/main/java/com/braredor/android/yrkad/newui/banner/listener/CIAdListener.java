/*
 * Stand-in for the Yrk ad SDK's CI ad listener (com.braredor.android.yrkad.newui.banner.listener.
 * CIAdListener): serves no ad. The members are those that the app's CI listeners implement.
 */
package com.braredor.android.yrkad.newui.banner.listener;

import android.view.View;

import com.braredor.android.yrkad.model.CIResource;

public interface CIAdListener {
    void onRtbCiAdPrepared(View view);

    void onSspCiAdPrepared(CIResource sspResource);

    void onRtbCiAdClick();

    void onFail(int errorCode, String msg);
}
