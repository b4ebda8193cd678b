/*
 * Stand-in for the Yrk ad SDK's network manager (com.braredor.android.yrkad.net.NetManager): serves
 * no ad. It hands out the log service; its client reaches no server: every request is logged and
 * fails, so a monitor callback hears onFailure, and a bid post's callback hears onDataFailure.
 */
package com.braredor.android.yrkad.net;

import android.os.Handler;
import android.os.Looper;

import com.braredor.android.yrkad.adapter.MangoRequestCallback;
import com.braredor.android.yrkad.utils.KLog;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public enum NetManager {
    INS;

    private volatile LogService logService;

    public LogService getLogService() {
        if (logService == null) {
            synchronized (this) {
                if (logService == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(chain -> {
                                KLog.d("NetManager", "not sent (no ad server): " + chain.request().url());
                                throw new IOException("no ad server");
                            })
                            .build();
                    logService = new Retrofit.Builder()
                            .baseUrl("https://localhost/")
                            .client(client)
                            .addConverterFactory(MoshiConverterFactory.create())
                            .build()
                            .create(LogService.class);
                }
            }
        }
        return logService;
    }

    /** Posts a bid request: no server answers, so the callback hears a failure on the main thread. */
    public static void doPost(String url, MangoRequestCallback callback, JSONObject body, int type, boolean gzip) {
        KLog.d("NetManager", "not sent (no ad server): " + url);
        new Handler(Looper.getMainLooper()).post(() -> callback.onDataFailure(-1, -1, "no ad server"));
    }
}
