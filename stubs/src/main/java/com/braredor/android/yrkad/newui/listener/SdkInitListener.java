/*
 * Stand-in for the Yrk ad SDK's init listener (com.braredor.android.yrkad.newui.listener.
 * SdkInitListener): serves no ad.
 */
package com.braredor.android.yrkad.newui.listener;

public interface SdkInitListener {
    void onInitResult(boolean success, String message);
}
