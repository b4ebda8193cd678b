/*
 * Parses a reward callback reply body as JSON holding the string fields code and message.
 */
package com.naver.gfpsdk.internal.services.reward

import org.json.JSONObject

internal data class RewardCallbackResponse(
    val code: String,
    val message: String
) {

    companion object {
        private const val KEY_CODE = "code"
        private const val KEY_MESSAGE = "message"

        fun createFromJSONObject(body: String): RewardCallbackResponse? {
            // Malformed JSON or a missing code or message key yields null instead of an exception.
            return runCatching {
                val jsonResponse = JSONObject(body)
                val code = jsonResponse.getString(KEY_CODE)
                val message = jsonResponse.getString(KEY_MESSAGE)
                RewardCallbackResponse(code, message)
            }.getOrNull()
        }
    }
}
