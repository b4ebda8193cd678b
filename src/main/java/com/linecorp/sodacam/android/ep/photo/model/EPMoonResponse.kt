/*
 * Describes a failed Moon API call by status, error, message, request id and code, and builds it
 * from an OkHttp Response or a Retrofit HttpException. Both builders read the error body only when
 * its media type is text or its subtype is json. They fall back to an object holding only the HTTP
 * status whenever the body is missing, of another type, or fails to parse.
 */
package com.linecorp.sodacam.android.ep.photo.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.Response
import retrofit2.HttpException
import unnamed.MoshiProvider

@JsonClass(generateAdapter = true)
data class EPMoonResponse(
    @Json(name = "status") val status: Int,
    @Json(name = "error") val error: String = "",
    @Json(name = "message") val message: String = "",
    @Json(name = "requestId") val requestId: String = "",
    @Json(name = "code") val code: String = "", // E.g. AD0012, etc.
){
    fun toJsonString(): String {
        return adapter.toJson(this)
    }

    companion object MoonResponseFactory {

        private val adapter = MoshiProvider.h()
            .adapter(EPMoonResponse::class.java)

        private fun parseJson(json: String): EPMoonResponse? = runCatching { adapter.fromJson(json) }.getOrNull()

        private fun fallbackFromStatus(status: Int) = EPMoonResponse(
            status = status,
        )

        fun fromResponse(response: Response): EPMoonResponse? {
            // A successful response yields null; every failed one yields a non-null result.
            if (response.isSuccessful) {
                return null
            }

            val errorBody = response.body ?: return fallbackFromStatus(response.code)
            val mediaType = errorBody.contentType()

            return when {
                // Status has no default, so a body without it fails to parse; for example, a 503
                // with an HTML body becomes EPMoonResponse(status = 503) with empty strings.
                mediaType?.type == "text" || mediaType?.subtype == "json" ->
                    parseJson(errorBody.string()) ?: fallbackFromStatus(response.code)

                else -> fallbackFromStatus(response.code)
            }
        }

        fun fromHttpException(exception: HttpException): EPMoonResponse {
            val errorBody = exception.response()?.errorBody() ?: return fallbackFromStatus(exception.code())
            val mediaType = errorBody.contentType()

            return when {
                mediaType?.type == "text" || mediaType?.subtype == "json" ->
                    parseJson(errorBody.string()) ?: fallbackFromStatus(exception.code())

                else -> fallbackFromStatus(exception.code())
            }
        }
    }
}
