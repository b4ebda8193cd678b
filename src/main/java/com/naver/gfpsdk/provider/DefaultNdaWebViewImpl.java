/*
 * Hosts an ad's HTML in a WebView whose settings and callbacks are fixed in the constructor. The
 * flow starts with loadAd, which loads markup against a base URL. NdaWebViewClient then turns page
 * completion into onAdLoaded, and turns every navigation into a command or click event through
 * handleUrl. It also serves the MRAID script on the first matching request. NdaWebChromeClient
 * covers pop-up windows, full-screen custom views and JavaScript dialogs, and all listener calls
 * go through getListener so that a missing listener is never dereferenced.
 */
package com.naver.gfpsdk.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.naver.gfpsdk.Gfp;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.internal.GfpLogger;
import com.naver.gfpsdk.internal.util.StringUtils;
import com.naver.gfpsdk.internal.util.ViewUtils;
import com.naver.gfpsdk.provider.internal.mraid.NdaMraidInjection;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.NdaWebViewListenerDefaults;

@SuppressLint("ViewConstructor")
final class DefaultNdaWebViewImpl extends WebView implements NdaWebViewBase {

    private static final String logTag = DefaultNdaWebViewImpl.class.getSimpleName();
    /**
     * Becomes true on the first finger release seen by onTouchEvent. Nothing in this class clears
     * it, so it records whether the view was ever touched.
     */
    final AtomicBoolean touched = new AtomicBoolean(false);
    NdaWebViewListener listener;

    String baseUrl;

    /**
     * Set once the MRAID injection response has been served, so later matching requests fall
     * through to the normal network load.
     */
    boolean mraidInjected = false;
    /**
     * Guards onPageFinished so onAdLoaded is reported at most once for this instance; nothing here
     * resets it.
     */
    boolean pageLoaded = false;

    @SuppressLint("SetJavaScriptEnabled")
    public DefaultNdaWebViewImpl(Context context) {
        super(context);
        // Text zoom is pinned at 100 percent so the system font scale cannot change the ad's
        // layout, and the transparent background lets the host view show around the creative.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setTextZoom(100);
        setBackgroundColor(Color.TRANSPARENT);

        disableFileAccess();
        disableZoomAndScrollbars();
        configureMixedContent();

        setWebChromeClient(new NdaWebChromeClient());
        setWebViewClient(new NdaWebViewClient());
    }

    /**
     * Lazily installs a listener that ignores every event except onAdMuted, which it hands to
     * NdaWebViewListenerDefaults. Clearing the listener with setNdaWebViewListener(null) makes the
     * next call build a fresh one of these.
     */
    public NdaWebViewListener getListener() {
        if (listener == null) {
            listener = new NdaWebViewListener() {
                @Override
                public void onAdCommanded(@NonNull Uri commandUri) {

                }

                @Override
                public void onAdMuted() {
                    NdaWebViewListenerDefaults.onAdMuted(this);
                }

                @Override
                public void onAdClicked(@Nullable String requestUrl) {

                }

                @Override
                public void onError(@NonNull GfpError error) {

                }

                @Override
                public void onAdLoaded() {

                }
            };
        }
        return listener;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavaScriptInterface(@NonNull Object object, @NonNull String name) {
        super.addJavascriptInterface(object, name);
    }

    /**
     * On API level 19 the view is only detached from its parent and super.destroy is not called.
     * On every other level the WebView is destroyed. Either way, child views are removed
     * afterwards.
     */
    @Override
    public void destroy() {
        if(Build.VERSION.SDK_INT == 19){
            ViewUtils.removeFromParent(this);
        } else {
            super.destroy();
        }
        removeAllViews();
    }

    @NonNull
    AtomicBoolean getTouched() { return touched;}

    @Override
    public void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * True only after shouldInterceptRequest has actually returned the injection response, not
     * merely after a matching URL was seen.
     */
    boolean isMraidInjected() {return mraidInjected;}

    /*
     * Handles urls - redirects or commands
     * Returns true if url is handled here.
     */
    boolean handleUrl(@Nullable String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            GfpLogger.w(logTag, "cannot parse url.");
            return true;
        }
        NdaWebViewSchemeType actionType = NdaWebViewSchemeType.valueOfScheme(uri.getScheme());
        if (actionType == NdaWebViewSchemeType.MRAID_SCHEME || actionType == NdaWebViewSchemeType.GLAD_SCHEME) {
            getListener().onAdCommanded(uri);
        } else {
            getListener().onAdClicked(url);
        }
        return true;
    }

    void disableZoomAndScrollbars() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
    }

    void disableFileAccess() {
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
    }

    @SuppressLint("NewApi")
    void configureMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources, such as
            // images, while the WebView still decides which ones to block. The setting only exists
            // from Lollipop on, hence the version check.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    void setBaseUrl(String src) {
        baseUrl = src;
    }

    @Override
    public void loadAd(@NonNull String record) {
        // A blank or null base URL falls back to the server URL from Gfp.Api, so relative links in
        // the markup always resolve against some origin. The chosen value is also stored in
        // baseUrl for later loads.
        if (StringUtils.isBlank(baseUrl)) {
            baseUrl = Gfp.Api.getGfpServerUrl();
        }
        // The record string is loaded as HTML text rather than fetched, and the null history URL
        // leaves no real entry to go back to.
        loadDataWithBaseURL(baseUrl, record, "text/html", "UTF-8", null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if(action == MotionEvent.ACTION_UP) {
            touched.set(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setNdaWebViewListener(@Nullable NdaWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    class NdaWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Page-finished callbacks can arrive more than once, for example after later loads, so
            // only the first one is reported.
            if (pageLoaded) {
                return;
            }
            pageLoaded = true;
            getListener().onAdLoaded();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            GfpLogger.w(logTag, "onReceivedError - code: %d, message: %s", error.getErrorCode(), error.getDescription());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            GfpLogger.w(logTag, "onReceivedError - code: %d, message: %s", errorCode, description);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads are kept because older platforms call only the string version and
            // newer ones call the request version. Each overload defers to handleUrl, which always
            // cancels the navigation.
            return handleUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both overloads inject only for the first matching request. If
            // createMraidInjectionResponse returns null, the flag stays false, so the next
            // matching request tries again before falling back to super.
            if (NdaMraidInjection.matchesMraidUrl(request.getUrl().toString()) && !mraidInjected) {
                WebResourceResponse placeholder = NdaMraidInjection.createMraidInjectionResponse(getContext());
                if (placeholder != null) {
                    mraidInjected = true;
                    return placeholder;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (NdaMraidInjection.matchesMraidUrl(url) && !mraidInjected) {
                WebResourceResponse placeholder = NdaMraidInjection.createMraidInjectionResponse(getContext());
                if (placeholder != null) {
                    mraidInjected = true;
                    return placeholder;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    class NdaWebChromeClient extends WebChromeClient {

        FrameLayout fullScreenContainer;
        View customView;
        WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A pop-up request gets a bare WebView that only logs page starts and is not added to
            // any layout here. It is handed back through the WebViewTransport in resultMsg, and
            // returning true tells the engine a window was supplied.
            WebView newWebView = new WebView(getContext());
            newWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    GfpLogger.d(logTag, "onPageStarted - url: %s", url);
                }
            });

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            view.setKeepScreenOn(true);
            Context context = view.getContext();

            // The full-screen view is attached to the activity's content frame found from the root
            // view. Without that frame it returns before storing the view or callback, which
            // leaves onHideCustomView with nothing to undo.
            ViewGroup contentView = getRootView().findViewById(android.R.id.content);
            if (contentView == null) {
                GfpLogger.w(logTag, "Failed to show custom fullscreen view.");
                return;
            }
            customView = view;
            customViewCallback = callback;

            // The custom view is wrapped in a black container that fills the content frame, so it
            // covers the app.
            fullScreenContainer = new FrameLayout(context);
            fullScreenContainer.setBackgroundColor(Color.BLACK);

            try {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullScreenContainer.addView(view, flp);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentView.addView(fullScreenContainer, lp);
            } catch (Exception e) {
                GfpLogger.w(logTag, "failed to add fullscreen view to root view.");
                // On failure all three fields are reset together. onHideCustomView relies on the
                // container and view being either both set or both null.
                fullScreenContainer = null;
                customView = null;
                customViewCallback = null;
                return;
            }
            super.onShowCustomView(view, callback);
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void onHideCustomView() {
            // Hiding needs the state stored by a successful onShowCustomView; otherwise it only
            // logs a warning.
            if (fullScreenContainer == null || customView == null) {
                GfpLogger.w(logTag, "Error occurred when hiding custom view.");
                return;
            }

            ViewGroup contentView = getRootView().findViewById(android.R.id.content);
            if (contentView == null) {
                GfpLogger.w(logTag, "Failed to show custom fullscreen view.");
                return;
            }
            // The container is detached from the content frame and emptied before the callback is
            // told. The fields are then cleared, so a second hide call only logs a warning.
            contentView.removeView(fullScreenContainer);
            fullScreenContainer.removeAllViews();

            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    GfpLogger.w(logTag, "Error Occurred when called CustomViewCallback#ibCystinVuewGuddeb.");
                }
            }
            fullScreenContainer = null;
            customView = null;
            customViewCallback = null;

            super.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // JavaScript alert, confirm, prompt and before-unload dialogs are all accepted at once
            // without showing any UI, and returning true stops the WebView from showing its own
            // dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Gives videos without a poster a single transparent pixel in place of the WebView's
            // default poster image.
            return Bitmap.createBitmap(new int[]{Color.TRANSPARENT}, 1, 1, Bitmap.Config.ARGB_8888);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return true;
        }
    }
}
