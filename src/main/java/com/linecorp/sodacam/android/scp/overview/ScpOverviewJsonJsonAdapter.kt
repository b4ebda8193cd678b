/*
 * Reads and writes ScpOverviewJson objects, handling only the domains key and handing its nested
 * object to the adapter Moshi supplies for DomainsDto.
 */
package com.linecorp.sodacam.android.scp.overview

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ScpOverviewJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ScpOverviewJson>() {
  /**
   * selectName returns 0 for domains and -1 for every other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("domains")

  private val domainsAdapter: JsonAdapter<DomainsDto?> = moshi.adapter(DomainsDto::class.java, emptySet(), "domains")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ScpOverviewJson").append(')')
  }

  override fun fromJson(reader: JsonReader): ScpOverviewJson {
    var domains: DomainsDto? = null
    // Tracked separately so a missing domains key leaves the default untouched, while an explicit
    // JSON null still assigns null.
    var domainsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Skipping both the name and its value keeps the reader positioned on the next key when
          // the server adds fields.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          domains = domainsAdapter.fromJson(reader)
          domainsSet = true
        }
      }
    }
    reader.endObject()
    return ScpOverviewJson().apply {
      if (domainsSet) {
        this.domains = domains
			}
		}
  }

  override fun toJson(writer: JsonWriter, value_: ScpOverviewJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("domains")
    domainsAdapter.toJson(writer, value_.domains)
    writer.endObject()
  }
}
