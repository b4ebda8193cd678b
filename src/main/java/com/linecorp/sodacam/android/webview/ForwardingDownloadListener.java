/*
 * Passes each download request from the WebView straight to AdvancedWebView's mListener with all
 * its details, and drops it when no listener is set; it starts no download itself.
 */
package com.linecorp.sodacam.android.webview;

import android.webkit.DownloadListener;

class ForwardingDownloadListener implements DownloadListener {
    final AdvancedWebView webView;

    ForwardingDownloadListener(AdvancedWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (webView.mListener != null) {
            webView.mListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
