/*
 * Reads and writes UploadFileData as a JSON object with four string keys, all handled by one
 * shared String adapter. Every key is required. An explicit null fails while reading, and a key
 * that never appears fails after the object ends, so a result is built only when all four strings
 * are present. Writing emits the keys in declaration order.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadFileDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UploadFileData>() {
  /**
   * Positions 0 to 3 in this list match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app", "event", "imageGroupId",
      "base64Image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "app")

  override fun fromJson(reader: JsonReader): UploadFileData {
    var app: String? = null
    var event: String? = null
    var imageGroupId: String? = null
    var base64Image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> app = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
        1 -> event = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event",
            reader)
        2 -> imageGroupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageGroupId",
            "imageGroupId", reader)
        3 -> base64Image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("base64Image",
            "base64Image", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // missingProperty handles keys that never appeared. Nulls were already rejected by
    // unexpectedNull above, so a null at this point can only mean the key was absent.
    return UploadFileData(
        app = app ?: throw Util.missingProperty("app", "app", reader),
        event = event ?: throw Util.missingProperty("event", "event", reader),
        imageGroupId = imageGroupId ?: throw Util.missingProperty("imageGroupId", "imageGroupId",
            reader),
        base64Image = base64Image ?: throw Util.missingProperty("base64Image", "base64Image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, `value`: UploadFileData?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app")
    stringAdapter.toJson(writer, `value`.app)
    writer.name("event")
    stringAdapter.toJson(writer, `value`.event)
    writer.name("imageGroupId")
    stringAdapter.toJson(writer, `value`.imageGroupId)
    writer.name("base64Image")
    stringAdapter.toJson(writer, `value`.base64Image)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("UploadFileData").append(')') }
}
