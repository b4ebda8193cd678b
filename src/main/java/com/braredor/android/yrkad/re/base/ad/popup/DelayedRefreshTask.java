package com.braredor.android.yrkad.re.base.ad.popup;

import com.braredor.android.yrkad.view.CommonWebView;

/** Lays the web view out and draws it again once its markup is loaded. */
public final class DelayedRefreshTask implements Runnable {

    public final CommonWebView webView;

    public DelayedRefreshTask(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.requestLayout();
        webView.invalidate();
    }
}
