/*
 * Holds the server error object from a failed HTTP call and parses it from a Retrofit
 * HttpException through a shared Moshi adapter.
 */
package com.linecorp.sodacam.android.ep.photo.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import retrofit2.HttpException
import unnamed.MoshiProvider

@JsonClass(generateAdapter = true)
data class EPErrorResponse(
    @Json(name = "error")
    val error: EPServerError = EPServerError.EMPTY,
) {
    companion object ErrorResponseParser {
        private val adapter = MoshiProvider.h()
            .adapter(EPErrorResponse::class.java)

        private fun parseJson(json: String): EPErrorResponse? = runCatching { adapter.fromJson(json) }.getOrNull()

        fun fromHttpException(exception: HttpException): EPErrorResponse? {
            val errorBody = exception.response()?.errorBody() ?: return null
            val mediaType = errorBody.contentType()

            return when {
                // A text type or json subtype, such as text/html or application/json, is parsed;
                // any parse failure yields null rather than throwing, as does any other media
                // type.
                mediaType?.type == "text" || mediaType?.subtype == "json" -> parseJson(errorBody.string())
                else -> null
            }
        }
    }
}
