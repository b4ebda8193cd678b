/*
 * Maps a provider name, given directly or read from a JSON response, to an enum constant, falling
 * back to COMMON when no entry matches. Both lookups compare against each entry's private
 * providerName, so an unknown name resolves the same as COMMON's empty name.
 */
package com.linecorp.sodacam.android.ep.photo.model

import org.json.JSONObject

/**
 * [EPAiContentProvider]: AI 기능 제공 서비스 (Agent)
 * Moon 응답(json) 의 faceEffect 의 provider 값이 매핑 됨.
 */
enum class EPAiContentProvider(
    private val providerName: String,
) {
    COMMON(""),
    BYTE_PLUS("BYTE_PLUS"),
    SNOW_VISION("SNOW_VISION"),
    SIMPLE_EVENT("SIMPLE_EVENT");

    companion object {

        private val providerList = entries

        fun fromProviderName(providerName: String): EPAiContentProvider {
            return providerList.find { it.providerName == providerName } ?: COMMON
        }

        fun fromJsonData(jsonData: String): EPAiContentProvider {
            val result = JSONObject(jsonData)
                .getJSONObject(JSON_KEY_RESULT)
            // Only a missing faceEffect returns COMMON early; org.json throws JSONException when
            // jsonData is not an object, lacks a result object, or faceEffect lacks a provider
            // string.
            if (!result.has(JSON_KEY_FACE_EFFECT)) {
                return COMMON
            }
            val faceEffect = result.getJSONObject(JSON_KEY_FACE_EFFECT)
            val providerName: String = faceEffect.getString(JSON_KEY_PROVIDER_NAME)
            return providerList.find { it.providerName == providerName } ?: COMMON
        }
    }
}

private const val JSON_KEY_RESULT = "result"
private const val JSON_KEY_FACE_EFFECT = "faceEffect"
private const val JSON_KEY_PROVIDER_NAME = "provider"
