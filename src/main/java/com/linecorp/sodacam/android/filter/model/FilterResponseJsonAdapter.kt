/*
 * Turns a JSON object into a `FilterResponse` and back, delegating each of the three fields to a
 * Moshi adapter built once in the constructor. Reading matches keys against a fixed option table
 * and skips unknown keys. Writing always emits the three names in the same order.
 */
package com.linecorp.sodacam.android.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FilterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FilterResponse>() {
  /**
   * Option order fixes the indices 0, 1 and 2 that `fromJson` switches on, so reordering these
   * names changes which field each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix", "filters", "groups")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "cdnPrefix")

  private val filtersAdapter: JsonAdapter<List<FilterData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FilterData::class.java), emptySet(), "filters")

  private val groupsAdapter: JsonAdapter<List<FilterGroupData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FilterGroupData::class.java), emptySet(), "groups")

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("FilterResponse").append(')')
  }

  /**
   * A key missing from the input leaves its field null. If a key repeats, the last value wins.
   */
  override fun fromJson(reader: JsonReader): FilterResponse {
    reader.beginObject()

    var cdnPrefix: String? = null
    var filters: List<FilterData>? = null
    var groups: List<FilterGroupData>? = null
    while (reader.hasNext()) {
      // `selectName` returns the key's index in `options`, or -1 when the key is not one of the
      // three.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> cdnPrefix = stringAdapter.fromJson(reader)
        1 -> filters = filtersAdapter.fromJson(reader)
        2 -> groups = groupsAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return FilterResponse(
        cdnPrefix = cdnPrefix,
        filters = filters,
        groups = groups,
    )
  }

  /**
   * A null response is rejected here. Null fields inside a response are still passed to their
   * field adapters.
   */
  override fun toJson(writer: JsonWriter, value_: FilterResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cdnPrefix")
    stringAdapter.toJson(writer, value_.cdnPrefix)
    writer.name("filters")
    filtersAdapter.toJson(writer, value_.filters)
    writer.name("groups")
    groupsAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
