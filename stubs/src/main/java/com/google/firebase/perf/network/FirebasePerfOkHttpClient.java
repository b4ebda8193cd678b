/*
 * Stand-in for Firebase Performance Monitoring's OkHttp wrapper (firebase-perf, not served from
 * Maven Central). It holds only the two calls that the app makes: each runs the OkHttp call as
 * given, and nothing is measured or sent.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
