/*
 * Sits between the WebView and AdvancedWebView's optional customClient: most callbacks go to
 * customClient when it is set and to the default WebViewClient behavior otherwise. On top of that
 * it feeds AdvancedWebView's mListener: page start and finish reach mListener only while hasError
 * is false, and onReceivedError calls markError before notifying anyone, so hasError can gate
 * those page callbacks. Every URL load is first checked with isUrlAllowed; a refused URL is
 * reported to mListener as an external page request and blocked.
 */
package com.linecorp.sodacam.android.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdvancedWebViewClient extends WebViewClient {
    /**
     * The owning view; its customClient, mListener and error state are read on each callback, so
     * changing them takes effect on the next event.
     */
    final AdvancedWebView webView;

    AdvancedWebViewClient(AdvancedWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Pattern shared by the forwarding methods: a set customClient replaces the default
        // handling rather than running alongside it.
        if (webView.customClient != null)
            webView.customClient.doUpdateVisitedHistory(view, url, isReload);
        else
            super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (webView.customClient != null)
            webView.customClient.onFormResubmission(view, dontResend, resend);
        else
            super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (webView.customClient != null)
            webView.customClient.onLoadResource(view, url);
        else
            super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // After an error has been marked, mListener gets no finished event, while customClient is
        // still called either way.
        if (!webView.hasError() && (webView.mListener != null)) {
            webView.mListener.onPageFinished(url);
        }

        if (webView.customClient != null)
            webView.customClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Same gate as onPageFinished; customClient hears of the start regardless.
        if (!webView.hasError() && (webView.mListener != null)) {
            webView.mListener.onPageStarted(url, favicon);
        }

        if (webView.customClient != null)
            webView.customClient.onPageStarted(view, url, favicon);
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (webView.customClient != null)
            webView.customClient.onReceivedClientCertRequest(view, request);
        else
            super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Marked before mListener runs, so a listener that checks hasError already sees the
        // failure.
        webView.markError();
        if (webView.mListener != null) {
            webView.mListener.onReceivedError(errorCode, description, failingUrl);
        }

        if (webView.customClient != null) {
            // With no customClient the default handler is not called here.
            webView.customClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (webView.customClient != null)
            webView.customClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        else
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (webView.customClient != null)
            webView.customClient.onReceivedLoginRequest(view, realm, account, args);
        else
            super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With no customClient the default WebViewClient handling applies, which cancels the load
        // on an SSL error.
        if (webView.customClient != null)
            webView.customClient.onReceivedSslError(view, handler, error);
        else
            super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (webView.customClient != null)
            webView.customClient.onScaleChanged(view, oldScale, newScale);
        else
            super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (webView.customClient != null)
            webView.customClient.onUnhandledKeyEvent(view, event);
        else
            super.onUnhandledKeyEvent(view, event);
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (webView.customClient != null) {
            // A null return from either path lets the WebView fetch the resource itself.
            return webView.customClient.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (webView.customClient != null)
            return webView.customClient.shouldOverrideKeyEvent(view, event);
        else
            return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For an allowed URL customClient decides; without one, false lets the WebView load it in
        // place.
        if (webView.isUrlAllowed(url)) {
            if (webView.customClient != null)
                return webView.customClient.shouldOverrideUrlLoading(view, url);
            else
                return false;
        } else {
            // A refused URL never loads in this view; returning true stops the WebView, and only
            // mListener hears of it.
            if (webView.mListener != null)
                webView.mListener.onExternalPageRequest(url);
            return true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request-object form of the interception hook used on newer API levels; it forwards
        // the same way as the URL form.
        if (webView.customClient != null)
            return webView.customClient.shouldInterceptRequest(view, request);

        else
            return super.shouldInterceptRequest(view, request);
    }
}
