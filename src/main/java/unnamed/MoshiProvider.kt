package unnamed

import com.linecorp.sodacam.android.jsbridge.model.ErrorResult
import com.linecorp.sodacam.android.jsbridge.model.JsBridgeResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Hands out the app's one Moshi (Json.moshi) and the adapters built on it that several callers
 * share: a JSON object as a map, and the JS bridge's error response.
 */
object MoshiProvider {

    private val mapAdapter: JsonAdapter<Map<String, Any>> by lazy {
        Json.moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    }

    private val errorResponseAdapter: JsonAdapter<JsBridgeResponse<ErrorResult>> by lazy {
        Json.moshi.adapter(Types.newParameterizedType(JsBridgeResponse::class.java, ErrorResult::class.java))
    }

    fun getMoshi(): Moshi = Json.moshi

    fun moshi(): Moshi = Json.moshi

    fun getInstance(): Moshi = Json.moshi

    fun h(): Moshi = Json.moshi

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = Json.moshi.adapter(type)

    fun mapAdapter(): JsonAdapter<Map<String, Any>> = mapAdapter

    fun jsonAdapter(): JsonAdapter<Map<String, Any>> = mapAdapter

    fun errorResponseAdapter(): JsonAdapter<JsBridgeResponse<ErrorResult>> = errorResponseAdapter
}
