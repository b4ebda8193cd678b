/*
 * Reads a boolean success flag from the parsed server result, giving false when there is no result
 * object or no success key.
 */
package com.linecorp.sodacam.android.infra.serverapi.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The type Json boolean result.
 */
public final class JsonBooleanResult extends JsonRawResult {

    /**
     * Is success boolean.
     *
     * @return the boolean
     */
    public final boolean isSuccess() {
        boolean isSuccess = false;
        final JsonObject result = this.getResult();
        if (result != null) {
            final JsonElement successElm = result.get("success");
            if (successElm != null) {
                isSuccess = successElm.getAsBoolean();
            }
        }
        return isSuccess;
    }


}
