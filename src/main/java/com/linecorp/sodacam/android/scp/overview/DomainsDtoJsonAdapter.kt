/*
 * Converts between JSON objects and DomainsDto instances, reading and writing only the cdnPrefix
 * key and passing its value to the String adapter Moshi supplies.
 */
package com.linecorp.sodacam.android.scp.overview

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DomainsDto>() {
  /**
   * selectName returns index 0 of these options for cdnPrefix and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "cdnPrefix")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DomainsDto").append(')')
  }

  override fun fromJson(reader: JsonReader): DomainsDto {
    var cdnPrefix: String? = null
    // The flag lets an absent key leave the property at the class's own default instead of
    // overwriting it.
    var cdnPrefixSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra server fields do not
          // break parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cdnPrefix = stringAdapter.fromJson(reader)
          cdnPrefixSet = true
        }
      }
    }
    reader.endObject()
    return DomainsDto().apply {
      if (cdnPrefixSet) {
        this.cdnPrefix = cdnPrefix
			}
		}
  }

  override fun toJson(writer: JsonWriter, value_: DomainsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cdnPrefix")
    stringAdapter.toJson(writer, value_.cdnPrefix)
    writer.endObject()
  }
}
