/*
 * Stand-in for the Yrk ad SDK's bid request callback (com.braredor.android.yrkad.adapter.
 * MangoRequestCallback): serves no ad. NetManager.doPost parses the answer's body with
 * onBeforeReady and hands the result to onDataReady, or tells onDataFailure.
 */
package com.braredor.android.yrkad.adapter;

import androidx.annotation.Nullable;

public interface MangoRequestCallback {
    @Nullable
    Object onBeforeReady(@Nullable String response);

    void onDataReady(int code, String message, @Nullable Object data);

    void onDataFailure(int httpCode, int errorCode, String message);
}
