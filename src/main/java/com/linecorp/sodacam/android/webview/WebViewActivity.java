/*
 * Hosts a full-screen in-app browser for the url put in the intent by createIntent. onCreate wires
 * the AdvancedWebView with ActivityWebViewClient for the page and error views, a chrome client for
 * JavaScript dialogs and titles, and ActivityFinishListener so scheme selections close the screen;
 * that listener is added in onCreate and removed in onDestroy. The WebView follows the activity's
 * pause, resume, destroy, back and result events, while the WebViewListener callbacks it receives
 * are left empty.
 */
package com.linecorp.sodacam.android.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.scheme.SchemeSender;
import com.sensetime.stmobilejni.R;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.infra.BaseActivity;

public class WebViewActivity extends BaseActivity implements AdvancedWebView.WebViewListener {

    /**
     * Package-private, like errorLayout and the two navigation buttons, because
     * ActivityWebViewClient reads and updates them.
     */
    AdvancedWebView webView;
    LinearLayout errorLayout;
    private TextView reloadButton;
    ImageView backButton;
    ImageView nextButton;
    private TextView titleView;

    private String url;

    /**
     * Added to SchemeSender in onCreate and removed in onDestroy, so scheme events close this
     * screen only while it exists.
     */
    private SchemeSender.SchemeSenderListener schemeListener = new ActivityFinishListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fendezo.soda.android.R.layout.webview_activity);

        webView = findViewById(com.fendezo.soda.android.R.id.webview);
        webView.setListener(this, this);

        errorLayout = findViewById(com.fendezo.soda.android.R.id.error_layout);
        reloadButton = findViewById(com.fendezo.soda.android.R.id.reload_btn);
        reloadButton.setOnClickListener(view -> webView.reload());

        backButton = findViewById(com.fendezo.soda.android.R.id.inapp_back_btn);
        // Each tap is logged before the history step; the button is enabled only when the page can
        // go back, which onPageFinished sets.
        backButton.setOnClickListener(view -> {
            AceLogger.logShortEvent("browser", "top", "back");
            webView.goBack();
        });
        nextButton = findViewById(com.fendezo.soda.android.R.id.inapp_next_btn);
        nextButton.setOnClickListener(view -> {
            AceLogger.logShortEvent("browser", "top", "forward");
            webView.goForward();
        });

        titleView = findViewById(com.fendezo.soda.android.R.id.inapp_title);

        // Set before loadUrl below so the very first load already updates the error view, title
        // and buttons.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        Intent intent = this.getIntent();
        url = intent.getStringExtra("intent_url");


        // Keeps the default user agent and appends a space and a fixed app token, so a default of
        // A becomes "A androidapp.foodle".
        StringBuffer userAgent = new StringBuffer();
        userAgent.append(webView.getSettings().getUserAgentString());
        userAgent.append( " ");
        userAgent.append("androidapp.foodle");
        webView.getSettings().setUserAgentString(userAgent.toString());

        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }

        String upLoadType = getIntent().getStringExtra("intent_upload_type");
        if (!TextUtils.isEmpty(upLoadType)) {
            webView.setUploadableFileTypes(upLoadType);
        }

        webView.loadUrl(url);
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();

        SchemeSender.INSTACNCE.addListenerFirst(schemeListener);
    }

    private WebViewClient webViewClient = new ActivityWebViewClient(this);

    final void updateTitle(String title, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            } else {
                url = url.replace("http://", "");
                if (url.endsWith("/") && !title.endsWith("/") && url.length() > 1) {
                    url = url.substring(0, url.length() - 1);
                }
            }
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !url.equals(title)) {
                titleView.setText(title);
            }
        } catch (Exception e) {
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Not cancelable, so OK is the one way to confirm the JsResult the page waits on;
            // returning true tells the WebView the dialog is handled here.
            new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> result.confirm())
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Every way out settles the JsResult: OK confirms, while Cancel or dismissing the
            // dialog cancels.
            new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> result.confirm())
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, which) -> result.cancel())
                    .setOnCancelListener(dialog -> result.cancel())
                    .create()
                    .show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Skipped while the error layout shows, so a failed load neither reveals the page nor
            // sets a title. This sets the activity title, not titleView, which updateTitle
            // handles.
            if (errorLayout.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);

                setTitle(title);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();

        // Replaces the default close transition with these enter and exit animations; it has to
        // follow super.finish to take effect.
        overridePendingTransition(com.fendezo.soda.android.R.anim.fade_in,
                com.fendezo.soda.android.R.anim.activity_exit_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when webView.onBackPressed returns true; otherwise the press
        // stays with the WebView.
        if (webView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void onClickCloseBtn(View view) {
        AceLogger.logShortEvent("browser", "top", "close");
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();

        SchemeSender.INSTACNCE.removeListener(schemeListener);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Disabled buttons also fade to 35% opacity, so back on the first page shows at alpha 0.35.
     */
    void setButtonEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setAlpha(enabled ? 1.0f : .35f);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon)
    {
    }

    @Override
    public void onPageFinished(String url)
    {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
    }

    @Override
    public void shouldOverrideUrl(String url)
    {

    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl)
    {
    }

    /**
     * Stores the url under the key onCreate reads; an upload type extra, if wanted, has to be
     * added to the returned intent by the caller.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("intent_url", url);
        return intent;
    }
}
