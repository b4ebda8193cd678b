/*
 * Stand-in for the Yrk ad SDK's show listener (com.braredor.android.yrkad.newui.listener.
 * ADShowListener): serves no ad. The members are those that the project's splash channels call: a
 * click (the app says whether it handled it) and the end of the show.
 */
package com.braredor.android.yrkad.newui.listener;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;

public interface ADShowListener {
    boolean onADClicked(String adName, int clickType, String link, WxLaunchMiniProgram miniProgram);

    void onAdDismissed(String adName);
}
