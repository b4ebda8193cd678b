/*
 * Reads and writes StyleDetailReqModel JSON with Moshi, parsing the styleIds key through a
 * list-of-Long adapter. A one-bit mask records whether styleIds appeared. If it did, the public
 * constructor runs; otherwise a cached reflective defaults constructor supplies the empty-list
 * default. Writing always emits styleIds.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class StyleDetailReqModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StyleDetailReqModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("styleIds")

  /**
   * Long::class.javaObjectType requests boxed Long elements, which is what a List<Long> holds.
   */
  private val styleIdsAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "styleIds")

  @Volatile
  private var constructorRef: Constructor<StyleDetailReqModel>? = null

  override fun fromJson(reader: JsonReader): StyleDetailReqModel {
    var styleIds: List<Long>? = null
    // Bit 0 set means styleIds still needs its default; with one property, assigning 0xfffffffe
    // directly clears it just as an and would.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for styleIds throws; only a missing key falls back to the default.
          styleIds = styleIdsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("styleIds", "styleIds", reader)
          mask = 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()

    return if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      StyleDetailReqModel(
          styleIds = styleIds as List<Long>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<StyleDetailReqModel> = this.constructorRef ?:
          StyleDetailReqModel::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For {} the mask stays -1, so the defaults constructor receives a null list with mask -1
      // and substitutes listOf().
      localConstructor.newInstance(
          styleIds,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StyleDetailReqModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("styleIds")
    styleIdsAdapter.toJson(writer, value_.styleIds)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StyleDetailReqModel").append(')')
    }
}
