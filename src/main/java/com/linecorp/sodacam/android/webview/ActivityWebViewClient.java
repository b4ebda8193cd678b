/*
 * Keeps WebViewActivity's page and error views in step with loading: a load start hides the error
 * layout, an error swaps the page for it, and a finished load shows the page, updates the title
 * and enables the back and forward buttons from the history. Link taps to http or https addresses
 * load in the same view, and any other scheme is handed to an ACTION_VIEW intent.
 */
package com.linecorp.sodacam.android.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {
    final WebViewActivity webViewActivity;

    ActivityWebViewClient(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The page is shown only if no error arrived during this load, since onReceivedError hides
        // it and shows the error layout.
        if (webViewActivity.errorLayout.getVisibility() == View.GONE) {
            webViewActivity.webView.setVisibility(View.VISIBLE);
            webViewActivity.updateTitle(view.getTitle(), url);
        }

        webViewActivity.setButtonEnabled(webViewActivity.backButton, webViewActivity.webView.canGoBack());
        webViewActivity.setButtonEnabled(webViewActivity.nextButton, webViewActivity.webView.canGoForward());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webViewActivity.errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webViewActivity.webView.setVisibility(View.GONE);
        webViewActivity.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning false lets the WebView handle an empty url itself.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            if (URLUtil.isNetworkUrl(url)) {
                view.loadUrl(url);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                webViewActivity.startActivity(i);
            }
        } catch (Exception localException) {
        }
        // True for every non-empty url, including when no activity handles the intent and the
        // exception is dropped, because the load was already dealt with here.
        return true;
    }
}
