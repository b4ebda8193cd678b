/*
 * Handles navigation and load events for the web view that shows an unzipped HTML splash ad, and
 * reports them back into the owning NaverSplashChannelAd. A tapped link is first offered to an
 * external app, then blocked if it cannot be loaded, and otherwise left to the web view. A
 * finished load reveals the splash content. The first finish or error after a JS click reports the
 * landing page result.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.braredor.android.yrkad.ks.TextLog;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.CompatWebView;

class ImagineWebViewClient extends WebViewClient {
    final CompatWebView webView;

    private final NaverSplashChannelAd outer;

    public ImagineWebViewClient(final NaverSplashChannelAd outer, final CompatWebView webView) {
        super();
        this.outer = outer;
        this.webView = webView;
    }

    /**
     * WebResourceRequest exists from API 21. The platform default of this overload forwards to the
     * String overload below, so calling super keeps both paths on the same checks.
     */
    @RequiresApi(api = 21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        KLog.d("shouldOverrideUrlLoading，request");
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the web view not to load the URL itself. That happens here when an
        // app took the link or the URL cannot be loaded.
        boolean canOpen = CommonUtils.tryOpenAppInWebView(webView.getContext(), url);
        KLog.d("shouldOverrideUrlLoading,can open app ?" + canOpen + ",url:" + url);
        if (canOpen) {
            return true;
        }

        boolean canLoad = CommonUtils.httpCanLoad(url);
        if (!canLoad) {
            KLog.e("shouldOverrideUrlLoading can not open,so cancel load:" + url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        TextLog.a("webview load onPageStarted:", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        TextLog.a("webview load onPageFinished:", url);

        // Skipped once the ad is dismissed, so a late page load does not bring the content back.
        if (!outer.isDismissed() && outer.splashLayout != null) {
            outer.splashLayout.showContent(100);
        }

        // webPageLoading is set by the JS click bridge. Clearing it first means only the first
        // finish or error after a click reports a landing page result, with the loaded or failing
        // URL as adId.
        if (outer.webPageLoading) {
            outer.webPageLoading = false;
            KLog.d("webview land page load finish");

            outer.adInfo.adId = url;
            outer.onLandPageResult(0, "");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        KLog.d("webview load onReceivedError,code:" + errorCode + ",description:" + description);
        if (outer.webPageLoading) {
            outer.webPageLoading = false;
            KLog.d("webview land page load error");

            outer.adInfo.adId = failingUrl;
            outer.onLandPageResult(errorCode, description);
        }
    }
}
