/*
 * Lets Moshi read and write org.json JSONObject values: a JSON object becomes a JSONObject, and a
 * JSONObject is written back as its own JSON text.
 */
package com.linecorp.sodacam.android.extension

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import com.squareup.moshi.FromJson as m45
import com.squareup.moshi.ToJson as sbb

class JSONObjectAdapter: JsonAdapter<JSONObject>() {

    @m45
    override fun fromJson(reader: JsonReader): JSONObject? {
        val value = reader.readJsonValue()
        return when {
            // Only a JSON object arrives as a Map from readJsonValue, so arrays, strings, numbers
            // and nulls return null.
            value is Map<*, *> -> try {
                JSONObject(value)
            }catch (e: JSONException) {
                null
            }

            else -> null
        }
    }

    @sbb
    override fun toJson(writer: JsonWriter, value: JSONObject?) {

        if(value != null) {
            // Handing a Buffer to writer.value emits its bytes as raw JSON, so the object is
            // embedded as-is rather than quoted as a string.
            val buf = Buffer().writeUtf8(value.toString())
            writer.value(buf)
        } else {
            writer.nullValue()
        }

    }

}
