/*
 * Retrofit callback for monitor URL uploads that only logs the outcome: the response on success
 * and the throwable's message on failure, with no retry.
 */
package com.braredor.android.yrkad.newui.vendor;

import com.braredor.android.yrkad.utils.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MonitorUploadCallback implements Callback<Object> {

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        KLog.d("monitor upload ok:" + response);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        KLog.e("monitor upload fail:" + t.getMessage());
    }

}
