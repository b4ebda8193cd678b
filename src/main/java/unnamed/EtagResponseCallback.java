/*
 * Network callback that, on a successful response, stores the response's eTag header with the
 * body's result JSON as one EtagResult through DatabaseHolder. Failed calls are only null-checked
 * and otherwise ignored.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonRawResult;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class EtagResponseCallback implements NetworkCallback<JsonRawResult> {

    EtagResponseCallback() {
    }

    @Override // unnamed.NetworkCallback
    public void onResponse(@NotNull NetworkCall<JsonRawResult> call, @NotNull NetworkResponse<JsonRawResult> response) {
        JsonObject jsonObject;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            String str = response.headers().get("eTag");
            JsonRawResult body = response.body();
            if (body != null) {
                jsonObject = body.getResult();
            } else {
                jsonObject = null;
            }
            // Saves only when the header is present and non-empty and the body carried a result;
            // an empty eTag string or a null body stores nothing.
            if (!(str == null || str.length() == 0) && jsonObject != null) {
                DatabaseHolder.INSTANCE.save(new EtagResult(str, jsonObject));
            }
        }
    }

    @Override // unnamed.NetworkCallback
    public void onFailure(@NotNull NetworkCall<JsonRawResult> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }
}
