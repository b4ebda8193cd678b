/*
 * Carries the token for a simple event and parses it leniently from a JSON string. For null input,
 * malformed JSON or a null parse result, parseOrEmpty returns the shared empty instance, so
 * callers can check isNone and need not catch errors.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.MoshiProvider

@JsonClass(generateAdapter = true)
data class SimpleEventAuth(
    @JsonFieldOption(name = "token")
    val token: String = "",
) {
    // Derived flag, excluded from JSON
    @JsonFieldOption(ignore = true)
    val isNone: Boolean
        get() = token.isEmpty()

    companion object {
        // Built once from the shared Moshi instance, the first time the companion is used.
        private val adapter: JsonAdapter<SimpleEventAuth> =
            MoshiProvider.getMoshi().adapter(SimpleEventAuth::class.java)

        private val EMPTY = SimpleEventAuth()

        fun getEmpty(): SimpleEventAuth {
            return EMPTY
        }

        fun parseOrEmpty(json: String?): SimpleEventAuth {
            return if (json == null) {
                getEmpty()
            } else {
                // runCatching catches every exception, so a bad payload becomes the empty value
                // with no error reported.
                runCatching {
                    adapter.fromJson(json)
                }.getOrNull() ?: getEmpty()
            }
        }
    }
}
