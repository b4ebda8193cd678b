/*
 * Stand-in for the Yrk ad SDK's log service (com.braredor.android.yrkad.net): serves no ad. The
 * monitor (exposure/click tracking) request that the splash channels fire for an ad.
 */
package com.braredor.android.yrkad.net;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface LogService {

    @GET
    Call<Object> naverAdMonitor(@Header("User-Agent") String userAgent, @Url String monitorUrl);
}
