/*
 * Converts ImagePathResponse objects to and from JSON objects with the keys message, data and
 * detail. Nested values go through Moshi adapters for String, ImagePathData and ErrorResponse,
 * which are built once in the constructor. Reading starts from a no-argument ImagePathResponse and
 * overwrites only the properties whose keys appeared, so an absent key keeps the object's own
 * initial value. Writing emits all three keys in a fixed order.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImagePathResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ImagePathResponse>() {
  /**
   * selectName returns a key's position in this list, so the 0, 1 and 2 branches in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "data",
      "detail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val imagePathDataAdapter: JsonAdapter<ImagePathData?> =
      moshi.adapter(ImagePathData::class.java, emptySet(), "data")

  private val errorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "detail")

  override fun fromJson(reader: JsonReader): ImagePathResponse {
    var message: String? = null
    var data: ImagePathData? = null
    var detail: ErrorResponse? = null
    // The _set flags tell an absent key apart from one read as null, because data and detail can
    // legitimately hold null.
    var message_set: Boolean = false
    var data_set: Boolean = false
    var detail_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for message fails here, since the property is read through a non-null
          // String adapter.
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
          message_set = true
        }
        1 -> {
          data = imagePathDataAdapter.fromJson(reader)
          data_set = true
        }
        2 -> {
          detail = errorResponseAdapter.fromJson(reader)
          detail_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ImagePathResponse()
    // message!! cannot fail when message_set is true, because a null value already threw while
    // reading.
    result.message = if (message_set) message!! else result.message
    if (data_set) {
      result.data = data
    }
    if (detail_set) {
      result.detail = detail
    }
    return result
  }

  override fun toJson(writer: JsonWriter, `value`: ImagePathResponse?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, `value`.message)
    writer.name("data")
    imagePathDataAdapter.toJson(writer, `value`.data)
    writer.name("detail")
    errorResponseAdapter.toJson(writer, `value`.detail)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("ImagePathResponse").append(')') }
}
