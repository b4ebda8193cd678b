/*
 * Converts VerifyImageJson to and from JSON with Moshi, delegating its single required
 * verifyResult property to whatever adapter Moshi resolves for org.json JSONObject. There is no
 * default, so reading throws unless the key is present and its adapter returns a non-null object.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class VerifyImageJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyImageJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("verifyResult")

  private val verifyResultAdapter: JsonAdapter<JSONObject> = moshi.adapter(JSONObject::class.java,
      emptySet(), "verifyResult")

  override fun fromJson(reader: JsonReader): VerifyImageJson {
    var verifyResult: JSONObject? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null here, whether from JSON null or from an adapter that maps some value to null,
          // throws rather than being stored.
          verifyResult = verifyResultAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("verifyResult", "verifyResult", reader)
        }
      }
    }
    reader.endObject()
    // A missing key leaves verifyResult null, and missingProperty throws instead of building the
    // object.
    return VerifyImageJson(
        verifyResult = verifyResult ?: throw Util.missingProperty("verifyResult", "verifyResult",
        reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerifyImageJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("verifyResult")
    verifyResultAdapter.toJson(writer, value_.verifyResult)
    writer.endObject()
  }

  /**
   * Capacity 37 matches the 37 characters of GeneratedJsonAdapter(VerifyImageJson).
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("VerifyImageJson").append(')')
    }
}
