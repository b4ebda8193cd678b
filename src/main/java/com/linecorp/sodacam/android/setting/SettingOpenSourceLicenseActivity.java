/*
 * Shows the open source license page in a web view and swaps it for an error layout with a reload
 * button when loading fails. onCreate wires the views and clients, subscribes to top inset changes
 * for the status bar padding, appends the app's user agent to the web view's default one and then
 * loads the page. The WebViewClient keeps navigation inside the view and switches between the page
 * and the error layout. The WebChromeClient turns page alerts and confirms into native dialogs.
 * The AdvancedWebView listener callbacks are empty, and back closes the screen instead of going
 * back in the page history.
 */
package com.linecorp.sodacam.android.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.linecorp.sodacam.android.infra.BaseActivity;
import com.linecorp.sodacam.android.webview.AdvancedWebView;
import com.fendezo.soda.android.R;

import unnamed.LoadingTransformer;
import unnamed.ScreenInsets;
import com.linecorp.sodacam.android.infra.serverapi.UserAgent;

public class SettingOpenSourceLicenseActivity extends BaseActivity implements AdvancedWebView.Listener {

    /** Opens this screen. */
    public static void start(android.content.Context context) {
        context.startActivity(new android.content.Intent(context, SettingOpenSourceLicenseActivity.class));
    }

    private AdvancedWebView webView;
    private LinearLayout errorLayout;
    private TextView reloadButton;

    /**
     * A started load hides the error layout, and an error hides the page and shows the error
     * layout. A finished load shows the page only if no error has appeared since the load started.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            errorLayout.setVisibility(View.GONE);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final boolean rc;
            // Empty URLs are left to the web view's default handling; any other URL loads in this
            // same view, so links never leave the screen.
            if (TextUtils.isEmpty(url)) {
                rc = false;
            } else {
                view.loadUrl(url);
                rc = true;
            }
            return rc;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT) @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Resets the scroll position so each loaded page starts at its top.
            webView.scrollTo(0, 0);
            if (errorLayout.getVisibility() == View.GONE) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Not cancelable and has only an OK button, so the page's script resumes only through
            // result.confirm().
            new AlertDialog.Builder(SettingOpenSourceLicenseActivity.this).setTitle(com.linecorp.kuru.R.string.app_name).setMessage(message)
                    .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> result.confirm())
                    .setCancelable(false).create().show();

            return true;

        }

        @Override public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Cancelling by back or by an outside tap also calls result.cancel(), so the script is
            // never left waiting.
            new AlertDialog.Builder(view.getContext()).setTitle(com.linecorp.kuru.R.string.app_name).setMessage(message)
                    .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> result.confirm())
                    .setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> result.cancel())
                    .setOnCancelListener((DialogInterface dialog) -> result.cancel())
                    .create().show();
            return true;
        }
    };

    private void initViews() {
        // webView and errorLayout must be assigned before the clients can call into them, and
        // configureWebView works on the assigned view.
        findViewById(R.id.setting_title_back_button).setOnClickListener(this::onBackClicked);
        webView = findViewById(R.id.webview);

        webView.setListener(this, this);
        errorLayout = findViewById(R.id.error_layout);
        reloadButton = findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(this::onReloadClicked);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        configureWebView();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onReloadClicked(View view) {
        // A reload triggers onPageStarted, which hides the error layout again.
        webView.reload();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_open_source_license_layout);
        initViews();
        // distinctUntilChanged drops repeated equal insets; the subscription is added to
        // getDestroyDisposables().
        getDestroyDisposables().add(ScreenInsets.Companion.observeInsetTop()
                             .distinctUntilChanged().compose(new LoadingTransformer<>()).subscribe(this::applyTopPadding));
        StringBuffer buffer = new StringBuffer();
        buffer.append(webView.getSettings().getUserAgentString());
        buffer.append(" ");
        buffer.append(UserAgent.getUserAgent());
        // Runs before loadUrl, so the first request already carries the default string, a space
        // and then UserAgent.getUserAgent().
        webView.getSettings().setUserAgentString(buffer.toString());
        webView.loadUrl("https://terms.app.example/license/OpenSourceLicense_android_v900");
    }


    private void applyTopPadding(Object statuBarHeight) {
        // The emitted value is cast to int and used as the top padding of the main layout.
        findViewById(R.id.main_layout).setPadding(0, (int) statuBarHeight, 0, 0);
    }

    private void configureWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Consume mostly horizontal single-finger drags so the page is not scrolled sideways
        webView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                // Example: a drag from (100, 100) to (160, 120) moves 60 across and 20 down, so
                // the move is consumed; two-finger moves and mostly vertical drags pass through to
                // the web view.
                return event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY);
            }
        });
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingOpenSourceLicenseActivity.class));
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super and without going back in the web view's history.
        finish();
    }
}
