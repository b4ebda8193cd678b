/*
 * Lets Moshi read and write org.json JSONObject values through its FromJson and ToJson
 * annotations, which are imported under aliases; reading goes through plain maps.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.json.JSONException
import org.json.JSONObject
import okio.Buffer as Buffer2
import com.squareup.moshi.FromJson as m45
import com.squareup.moshi.ToJson as sbb

@StabilityInferred(parameters = 1)
class JsonObjectAdapter {
    @m45
    fun fromJson(reader: JsonReader): JSONObject? {
        val json = reader.readJsonValue()
        // Non-object values are consumed but yield null; readJsonValue returns numbers as Double,
        // so 3 becomes 3.0.
        if (json !is Map<*, *>) {
            return null
        }

        try {
            return JSONObject(json)
        } catch (e: JSONException) {
            return null
        }
    }

    @sbb
    fun toJson(writer: JsonWriter, value: JSONObject?) {
        if (value != null) {
            val buffer = Buffer2()
            val jsonToWrite = value.toString()
            // Passing a BufferedSource writes the serialized object as raw JSON, not as a quoted
            // string.
            writer.value(buffer.writeUtf8(jsonToWrite))
        } else {
            writer.value(null as String?)
        }
    }
}
