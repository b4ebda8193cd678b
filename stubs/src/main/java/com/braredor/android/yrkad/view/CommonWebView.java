/*
 * Stand-in for the Yrk ad SDK's web view (com.braredor.android.yrkad.view.CommonWebView): a plain
 * WebView whose page navigations go first to the listener the ad sets; a navigation that the
 * listener takes is not loaded. "Actively" means the page was touched before it navigated.
 */
package com.braredor.android.yrkad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommonWebView extends WebView {

    public interface OnInterceptUrlListener {
        boolean shouldOverrideUrl(String url, boolean interceptActively);
    }

    public interface InterceptShouldOverrideUrlLoadingListener {
        boolean shouldIntercept(String url, boolean openQuery);
    }

    private OnInterceptUrlListener urlListener;
    private InterceptShouldOverrideUrlLoadingListener loadingListener;
    private boolean touched;

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (urlListener != null) {
                    return urlListener.shouldOverrideUrl(url, touched);
                }
                return loadingListener != null && loadingListener.shouldIntercept(url, touched);
            }
        });
    }

    public void setInterceptShouldOverrideUrlLoadingListener(OnInterceptUrlListener listener) {
        this.urlListener = listener;
    }

    public void setInterceptShouldOverrideUrlLoadingListener(InterceptShouldOverrideUrlLoadingListener listener) {
        this.loadingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touched = true;
        return super.onTouchEvent(event);
    }
}
