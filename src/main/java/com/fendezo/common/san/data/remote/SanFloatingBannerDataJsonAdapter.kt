/*
 * Converts JSON objects to and from SanFloatingBannerData through Moshi, handing the popup list
 * and the request to adapters fetched from the Moshi instance when this adapter is built. fromJson
 * matches each key by its position in the options table and records in a bitmask which defaulted
 * parameters were supplied. It then calls the plain constructor or a defaulting one found by
 * reflection. toJson writes both fields in a fixed order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SanFloatingBannerDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SanFloatingBannerData>() {
  /**
   * The index order here matches the when branches in fromJson: 0 is floatingBannerPopups and 1 is
   * request.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("floatingBannerPopups", "request")

  private val floatingBannerPopupsAdapter: JsonAdapter<List<SanFloatingBannerDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SanFloatingBannerDto::class.java),
      emptySet(), "floatingBannerPopups")

  private val requestAdapter: JsonAdapter<SanPopupRequest> = moshi.adapter(SanPopupRequest::class.java,
      emptySet(), "request")

  /**
   * Looked up once by reflection and then reused; volatile so other threads see the stored value.
   */
  @Volatile
  private var cachedConstructor: Constructor<SanFloatingBannerData>? = null

  /**
   * The capacity of 43 is the 21-character prefix, the 21-character class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SanFloatingBannerData").append(')') }

  public override fun fromJson(reader: JsonReader): SanFloatingBannerData {
    var floatingBannerPopups: List<SanFloatingBannerDto>? = null
    var request: SanPopupRequest? = null
    // Every bit starts set, meaning "use the default"; bit 0 is cleared only after a non-null
    // floatingBannerPopups is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while an absent key leaves bit 0 set so the default
        // applies.
        0 -> {
          // floatingBannerPopups was declared non-nullable, make sure it wasn't null
          floatingBannerPopups =
              floatingBannerPopupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("floatingBannerPopups", "floatingBannerPopups", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> request = requestAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 0 is cleared only after a non-null assignment, so the assertion below holds on this
    // path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SanFloatingBannerData(
        floatingBannerPopups!!,
        request
      )
    }
    // An object lacking floatingBannerPopups reaches here with mask0 still -1, so the constructor
    // fills that parameter from its default; the trailing null fills the marker slot.
    val localConstructor: Constructor<SanFloatingBannerData> = this.cachedConstructor ?:
        SanFloatingBannerData::class.java.getDeclaredConstructor(List::class.java,
            SanPopupRequest::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.cachedConstructor = it }
    return localConstructor.newInstance(
      floatingBannerPopups,
      request,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value: SanFloatingBannerData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("floatingBannerPopups")
    floatingBannerPopupsAdapter.toJson(writer, value.floatingBannerPopups)
    writer.name("request")
    requestAdapter.toJson(writer, value.request)
    writer.endObject()
  }
}
