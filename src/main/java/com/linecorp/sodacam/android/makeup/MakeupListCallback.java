package com.linecorp.sodacam.android.makeup;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonRawResult;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

/**
 * Caches only when response.isSuccessful() holds, the eTag header is non-empty and the body carries a
 * result. In any other case nothing is written and the stored cache stays as it was.
 */
public final class MakeupListCallback implements Callback<JsonRawResult> {

    @Override
    public void onResponse(@NotNull Call<JsonRawResult> call, @NotNull Response<JsonRawResult> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            String eTag = response.headers().get("eTag");
            JsonRawResult result = response.body();
            JsonObject resultObject = result != null ? result.getResult() : null;
            if (eTag != null && eTag.length() != 0) {
                if (resultObject != null) {
                    DatabaseHolder.INSTANCE.post(new MakeupCacheSaver(eTag, resultObject));
                }
            }
        }
    }

    /**
     * Failures are ignored, so the previously cached list stays in place.
     */
    @Override
    public void onFailure(@NotNull Call<JsonRawResult> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }

    MakeupListCallback() {
    }
}
