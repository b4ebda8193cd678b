/*
 * Stand-in for the Yrk ad SDK's download listener (com.braredor.android.yrkad.newui.listener.
 * DownloadListener): serves no ad.
 */
package com.braredor.android.yrkad.newui.listener;

import java.io.File;

public interface DownloadListener {
    void onOk(String url, File file);

    void onFail(String url, String errorMsg);
}
