/*
 * Converts TemplateDetailReqModel to and from JSON with Moshi. Because templateIds has no default,
 * reading needs no mask or reflective constructor, and it fails unless the key is present with a
 * non-null value. Writing always emits the single templateIds key.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class TemplateDetailReqModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TemplateDetailReqModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("templateIds")

  private val templateIdsAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "templateIds")

  override fun fromJson(reader: JsonReader): TemplateDetailReqModel {
    // Stays null until the key is seen; a repeated key overwrites the earlier list.
    var templateIds: List<Long>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is reported through unexpectedNull, distinct from a missing key,
          // which missingProperty reports below.
          templateIds = templateIdsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("templateIds", "templateIds", reader)
        }
      }
    }
    reader.endObject()
    return TemplateDetailReqModel(
        templateIds = templateIds ?: throw Util.missingProperty("templateIds", "templateIds", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TemplateDetailReqModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("templateIds")
    templateIdsAdapter.toJson(writer, value_.templateIds)
    writer.endObject()
  }

  /**
   * Capacity 44 is the exact length of GeneratedJsonAdapter(TemplateDetailReqModel): 21 plus 22
   * plus 1 characters.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("TemplateDetailReqModel").append(')')
    }
}
