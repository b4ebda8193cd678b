/*
 * Stand-in for the Yrk ad SDK's landing page screen (com.braredor.android.yrkad.base.WebActivity;
 * the SDK is not served): the page an ad's link opens, shown in a plain WebView. It keeps the
 * sticker scheme and the sticker-zoom flag that the ad channels pass along.
 */
package com.braredor.android.yrkad.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_STICKER_SCHEME = "stickerScheme";
    public static final String EXTRA_STICKER_ZOOM_STEP = "stickerZoomStep";

    /** Opens the landing page of an ad's link. */
    public static void start(Context context, String url, String stickerScheme, boolean stickerZoomStep) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_STICKER_SCHEME, stickerScheme)
                .putExtra(EXTRA_STICKER_ZOOM_STEP, stickerZoomStep);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The splash channels' name for the same landing page. */
    public static void open(Context context, String url, String stickerScheme, boolean stickerZoomStep) {
        start(context, url, stickerScheme, stickerZoomStep);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
