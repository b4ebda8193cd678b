/*
 * Handles the filter list API reply. For a 2xx response that carries a non-empty eTag header and a
 * result JSON object, it posts a SaveETagRunnable to DatabaseHolder so that both are cached under
 * key 1 for updateDefaultFilterList. Any other response, and any failure, is ignored and the
 * previous cache stays.
 */
package com.linecorp.sodacam.android.filter;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonRawResult;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FilterListCallback implements Callback<JsonRawResult> {

    FilterListCallback() {
    }

    @Override
    public void onResponse(@NotNull Call<JsonRawResult> call, @NotNull Response<JsonRawResult> response) {
        if (response.isSuccessful()) {

            String eTag = response.headers().get("eTag");
            JsonRawResult result = response.body();
            JsonObject jsonObject = result != null ? result.getResult() : null;
            if (!(eTag == null || eTag.length() == 0)) {
                if (jsonObject != null) {
                    DatabaseHolder.INSTANCE.post(new SaveETagRunnable(eTag, jsonObject));
                }
            }
        }

    }

    @Override
    public void onFailure(@NotNull Call<JsonRawResult> call, @NotNull Throwable t) {
    }
}
