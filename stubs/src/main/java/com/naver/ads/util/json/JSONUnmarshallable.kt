// Stand-in for the NAVER ads SDK's JSONUnmarshallable (the SDK is not served): a model that reads itself from
// JSON, with the list and map readers that the project's ad-call models use.
package com.naver.ads.util.json

import org.json.JSONArray
import org.json.JSONObject

interface JSONUnmarshallable<T> {

    fun createFromJSONObject(jsonObject: JSONObject?): T?

    /** The objects of the array, each read by [transform]; those it reads as null are left out. */
    fun <R> toList(jsonArray: JSONArray?, transform: (JSONObject) -> R?): List<R> =
        jsonArray?.let { array -> (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(transform) } }
            ?: emptyList()

    /** The object's keys with their values as strings. */
    fun toMap(jsonObject: JSONObject?): Map<String, String> =
        jsonObject?.let { obj -> obj.keys().asSequence().associateWith { obj.optString(it) } } ?: emptyMap()
}
