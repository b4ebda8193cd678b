/*
 * Holds one OkHttp Dispatcher over the NETWORK thread pool, which both ApiClient HTTP clients use.
 */
package com.linecorp.sodacam.android.infra.serverapi;

import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import okhttp3.Dispatcher;

public class ApiExecutors {
   public static final Dispatcher networkExecutor = new Dispatcher(ThreadPools.NETWORK);
}
