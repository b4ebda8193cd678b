/*
 * Converts ScpComponentCategoryModel to and from a four-key JSON object. Reading puts each key
 * into a nullable local and skips unknown keys. It builds the model only when all four keys were
 * present and not null. Writing emits the keys in one fixed order, and one Long adapter serves
 * both modified and id.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ScpComponentCategoryModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScpComponentCategoryModel>() {
  /**
   * fromJson's branch numbers are indexes into this list, so any reordering needs the when
   * branches renumbered.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("modified", "names", "id",
      "componentIds")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "modified")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "names")

  /**
   * The element type is the boxed Long class because a parameterized List type cannot take the
   * primitive long.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "componentIds")

  override fun fromJson(reader: JsonReader): ScpComponentCategoryModel {
    var modified: Long? = null
    var names: String? = null
    var id: Long? = null
    var componentIds: List<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"id":5,"id":7}, id ends as 7, since a later duplicate key overwrites the local.
      when (reader.selectName(options)) {
        0 -> modified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified",
            "modified", reader)
        1 -> names = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("names", "names",
            reader)
        2 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        3 -> componentIds = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("componentIds",
            "componentIds", reader)
        -1 -> {
          // An unknown key's whole value is consumed, nested content included, so the loop stays
          // on the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local that is still null means its key never appeared; missingProperty then throws, so a
    // partial model is never returned.
    return ScpComponentCategoryModel(
        modified = modified ?: throw Util.missingProperty("modified", "modified", reader),
        names = names ?: throw Util.missingProperty("names", "names", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        componentIds = componentIds ?: throw Util.missingProperty("componentIds", "componentIds",
            reader)
    )
  }

  /**
   * Only a non-null model can be written; nullSafe on this adapter lets a null be written as JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: ScpComponentCategoryModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("modified")
    longAdapter.toJson(writer, value_.modified)
    writer.name("names")
    stringAdapter.toJson(writer, value_.names)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("componentIds")
    listOfLongAdapter.toJson(writer, value_.componentIds)
    writer.endObject()
  }

  /**
   * 47 is the result's length: 21 prefix characters, 25 for the class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("ScpComponentCategoryModel").append(')')
  }
}
