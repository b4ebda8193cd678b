/*
 * Sends an ad click tracking request. trackClick moves the link onto a background scheduler, where
 * appendDeviceParams fills in the device id and current time placeholders and a blocking OkHttp
 * GET with the app's User-Agent is made. The device id is cached in a static field shared across
 * calls, and every failure is only logged, so callers get no result or error back.
 */
package com.linecorp.sodacam.android.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.sodacam.android.infra.serverapi.UserAgent;

import java.io.IOException;

import unnamed.ConstantObservable;
import unnamed.Defaults;
import okhttp3.OkHttpClient;
import unnamed.LoggerFactory;
import unnamed.ObjectUtils;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.plugins.RxJavaPlugins;
import unnamed.TaggedLogger;
import io.reactivex.functions.Consumer;

public class AdClickHelper {

    /**
     * Cached device id; empty means not yet read or the lookup failed, so the lookup is retried on
     * the next click.
     */
    private static String androidId = "";
    static final TaggedLogger LOG = LoggerFactory.DEFAULT;

    @SuppressLint("CheckResult")
    public static void trackClick(@NonNull final Context context, @NonNull final String adLinkUrl) {
        ObjectUtils.requireNonNull(adLinkUrl, "item is null");

        RxJavaPlugins.onAssembly(new ConstantObservable(adLinkUrl)).observeOn(Defaults.getThird()).subscribe((Consumer<String>) fullAdLinkUrl -> {
            Response response = null;
            try {
                String fullAdLinkUrl2 = appendDeviceParams(context, fullAdLinkUrl);
                OkHttpClient client = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(fullAdLinkUrl2);
                requestBuilder.addHeader("User-Agent", UserAgent.getUserAgent());
                requestBuilder.method("GET", null);
                Request request = requestBuilder.build();
                AdClickHelper.LOG.info(String.format("DoubleClickHelper request={%s}, headers={%s}", new Object[]{request, request.headers()}));
                response = client.newCall(request).execute();
                AdClickHelper.LOG.debug(String.format("DoubleClickHelper response={%s}", new Object[]{response}));
                if (response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                // Also catches the IllegalArgumentException from an empty link, so nothing reaches
                // the subscriber's error path.
                AdClickHelper.LOG.warn(e);
            } finally {
                // Closing in finally releases the connection even when something after execute
                // threw.
                if (response != null) {
                    response.close();
                }
            }
        });

    }

    @NonNull
    private static String appendDeviceParams(@NonNull Context context, @NonNull String adLinkUrl) {
        if (TextUtils.isEmpty(adLinkUrl)) {
            throw new IllegalArgumentException("adLinkUrl is null or empty");
        }

        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
        } catch (Exception e) {
            Log.w("", e);
        }
        // A null from the settings lookup is stored as empty so the replace below is never given
        // null.
        if (androidId == null) androidId = "";

        // For example a link ending "?d={ad_did}&t={ad_utc}" gets the cached id and the current
        // epoch milliseconds; every occurrence of each placeholder is replaced.
        return adLinkUrl
                .replace("{ad_did}", androidId)
                .replace("{ad_utc}", String.valueOf(System.currentTimeMillis()));
    }
}
