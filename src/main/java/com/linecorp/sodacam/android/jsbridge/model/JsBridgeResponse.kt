/*
 * Generic bridge reply that pairs a required success flag with an optional result. Both carry
 * Gson, Moshi and JsonFieldOption annotations under the same names.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class JsBridgeResponse<T>(
    @SerializedName("success") @JsonFieldOption(name = "success") @JvmField val success: Boolean
) {

    @SerializedName("result") @JsonFieldOption(name = "result") @JvmField var result: T? = null

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T> create(success: Boolean): JsBridgeResponse<T> {
            return JsBridgeResponse<T>(success).apply {
                // Because of erasure, this cast is not checked here, so result starts as an empty
                // JSONObject whatever T is.
                result = JSONObject() as T
            }
        }

    }
}
