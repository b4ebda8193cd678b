/*
 * Stand-in for the Yrk ad SDK's Mango monitor callback (com.braredor.android.yrkad.newui.vendor.mango):
 * serves no ad. It logs how a monitor url request ended, under the request's flag
 * ("uploadExposure", "uploadVideo0", ...); nothing is retried.
 */
package com.braredor.android.yrkad.newui.vendor.mango;

import com.braredor.android.yrkad.utils.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MangoMonitorCallback implements Callback<Object> {
    private final String requestFlag;

    public MangoMonitorCallback(String requestFlag) {
        this.requestFlag = requestFlag;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        KLog.d(requestFlag + " ok:" + response.code());
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        KLog.e(requestFlag + " fail:" + t.getMessage());
    }
}
