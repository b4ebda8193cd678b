// Stand-in for the GFP SDK's initialization answer (the SDK is not served): what the SDK's init server answers
// (mediated providers with their init place ids, disabled providers, log config, nac, the answer's time or an
// error), read from and written to JSON so that InternalGfpSdk can cache it. No server answers here.
package com.naver.gfpsdk.internal.services.initialization

import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONArray
import org.json.JSONObject

data class InitializationResponse(
    val providers: List<Provider> = emptyList(),
    val disabledProviders: Set<String> = emptySet(),
    val logConfig: LogConfig? = null,
    val nac: String? = null,
    val lastTimestamp: Long = 0L,
    val error: Error? = null,
    val lastLaunchedAppVersion: String? = null,
) {
    data class Provider(val type: String, val initPlaceId: String)

    data class LogConfig(val crashReportEnable: Boolean)

    data class Error(val code: Int, val message: String)

    fun toJSONObject(): JSONObject = JSONObject().apply {
        put(KEY_PROVIDERS, JSONArray().apply {
            providers.forEach { put(JSONObject().put(KEY_TYPE, it.type).put(KEY_INIT_PLACE_ID, it.initPlaceId)) }
        })
        put(KEY_DISABLED_PROVIDERS, JSONArray(disabledProviders.toList()))
        logConfig?.let { put(KEY_LOG_CONFIG, JSONObject().put(KEY_CRASH_REPORT_ENABLE, it.crashReportEnable)) }
        nac?.let { put(KEY_NAC, it) }
        put(KEY_LAST_TIMESTAMP, lastTimestamp)
        error?.let { put(KEY_ERROR, JSONObject().put(KEY_CODE, it.code).put(KEY_MESSAGE, it.message)) }
        lastLaunchedAppVersion?.let { put(KEY_LAST_LAUNCHED_APP_VERSION, it) }
    }

    fun toJsonString(): String = toJSONObject().toString()

    companion object : JSONUnmarshallable<InitializationResponse> {
        private const val KEY_PROVIDERS = "providers"
        private const val KEY_TYPE = "type"
        private const val KEY_INIT_PLACE_ID = "initPlaceId"
        private const val KEY_DISABLED_PROVIDERS = "disabledProviders"
        private const val KEY_LOG_CONFIG = "logConfig"
        private const val KEY_CRASH_REPORT_ENABLE = "crashReportEnable"
        private const val KEY_NAC = "nac"
        private const val KEY_LAST_TIMESTAMP = "lastTimestamp"
        private const val KEY_ERROR = "error"
        private const val KEY_CODE = "code"
        private const val KEY_MESSAGE = "message"
        private const val KEY_LAST_LAUNCHED_APP_VERSION = "lastLaunchedAppVersion"

        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): InitializationResponse? {
            jsonObject ?: return null
            val disabled = jsonObject.optJSONArray(KEY_DISABLED_PROVIDERS)
            return InitializationResponse(
                providers = toList(jsonObject.optJSONArray(KEY_PROVIDERS)) {
                    Provider(it.optString(KEY_TYPE), it.optString(KEY_INIT_PLACE_ID))
                },
                disabledProviders = disabled?.let { array -> (0 until array.length()).map { array.optString(it) }.toSet() }
                    ?: emptySet(),
                logConfig = jsonObject.optJSONObject(KEY_LOG_CONFIG)?.let { LogConfig(it.optBoolean(KEY_CRASH_REPORT_ENABLE, true)) },
                nac = jsonObject.optString(KEY_NAC).takeIf { jsonObject.has(KEY_NAC) },
                lastTimestamp = jsonObject.optLong(KEY_LAST_TIMESTAMP),
                error = jsonObject.optJSONObject(KEY_ERROR)?.let { Error(it.optInt(KEY_CODE), it.optString(KEY_MESSAGE)) },
                lastLaunchedAppVersion = jsonObject.optString(KEY_LAST_LAUNCHED_APP_VERSION)
                    .takeIf { jsonObject.has(KEY_LAST_LAUNCHED_APP_VERSION) },
            )
        }
    }
}
