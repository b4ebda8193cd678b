/*
 * Stand-in for the Yrk ad SDK's app state listener (com.braredor.android.yrkad.newui.listener.
 * AppActiveListener): serves no ad. YrkAdSDK calls it when the app goes to or leaves the
 * foreground and when an activity is destroyed.
 */
package com.braredor.android.yrkad.newui.listener;

import android.app.Activity;

public interface AppActiveListener {
    void onActiveChange(boolean isActive);

    void onActivityDestroyed(Activity activity);
}
