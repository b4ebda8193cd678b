/*
 * Converts a Retrofit HttpException into a MoonResponse, parsing the error body when its content
 * type permits. from never returns null: a missing body, an unsuitable type or a failed parse
 * yields a response holding only the HTTP code, with every string left empty.
 */
package com.linecorp.sodacam.android.infra.serverapi.moon

import com.squareup.moshi.JsonAdapter as f
import retrofit2.HttpException
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6
import unnamed.Json as ut7

@uo6(generateAdapter = true)
data class MoonResponse(
    /**
     * The http status code
     */
    @JsonFieldOption(name = "status")
    val status: Int,

    @JsonFieldOption(name = "error")
    val error: String = "",

    @JsonFieldOption(name = "message")
    val message: String = "",

    @JsonFieldOption(name = "requestId")
    val requestId: String = "",

    @JsonFieldOption(name = "code")
    val code: String = "",

    @JsonFieldOption(name = "path")
    val path: String = ""
) {

    companion object {

        /**
         * Built once from the shared ut7.moshi; because MoonResponse carries the JsonClass codegen
         * marker, Moshi hands back MoonResponseJsonAdapter.
         */
        private val ADAPTER: f<MoonResponse> = ut7.moshi.adapter(MoonResponse::class.java)

        private fun fromStatus(status: Int): MoonResponse = MoonResponse(status)

        private fun parse(json: String): MoonResponse? =
            runCatching { ADAPTER.fromJson(json) }.getOrNull()

        /**
         * Builds a response from the error body when it is text or json,
         * otherwise falls back to a response holding only the status code.
         */
        fun from(e: HttpException): MoonResponse {
            val errorBody = e.response()?.errorBody() ?: return fromStatus(e.code())
            val contentType = errorBody.contentType()
            // Parsing is skipped only when both checks fail, and a null content type fails both:
            // application/json passes on its subtype, text/html passes on its type, and image/png
            // falls back.
            if (contentType?.type != "text" && contentType?.subtype != "json") {
                return fromStatus(e.code())
            }
            return parse(errorBody.string()) ?: fromStatus(e.code())
        }
    }
}
