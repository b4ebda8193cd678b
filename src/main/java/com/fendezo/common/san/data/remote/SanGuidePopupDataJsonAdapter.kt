/*
 * Converts JSON objects to and from SanGuidePopupData through Moshi, using one adapter per field,
 * each fetched from the Moshi instance at construction. fromJson matches keys by position in the
 * options table and clears a mask bit for each defaulted list it reads. It then calls the plain
 * constructor when both lists are present, otherwise a defaulting constructor found by reflection
 * and cached. toJson writes the three fields in declaration order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SanGuidePopupDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SanGuidePopupData>() {
  /**
   * Positions 0, 1 and 2 map to guidePopups, request and buttons in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("guidePopups", "request",
      "buttons")

  private val guidePopupsAdapter: JsonAdapter<List<SanPopupDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SanPopupDto::class.java),
      emptySet(), "guidePopups")

  private val requestAdapter: JsonAdapter<SanPopupRequest> = moshi.adapter(SanPopupRequest::class.java,
      emptySet(), "request")

  private val buttonsAdapter: JsonAdapter<List<ButtonDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ButtonDto::class.java), emptySet(),
      "buttons")

  @Volatile
  private var cachedConstructor: Constructor<SanGuidePopupData>? = null

  /**
   * 39 is the 21 prefix characters, the 17 of the class name and the closing parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SanGuidePopupData").append(')') }

  public override fun fromJson(reader: JsonReader): SanGuidePopupData {
    var guidePopups: List<SanPopupDto>? = null
    var request: SanPopupRequest? = null
    var buttons: List<ButtonDto>? = null
    // Bit 0 tracks guidePopups and bit 2 tracks buttons, matching their parameter positions;
    // request clears no bit because it takes no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // guidePopups was declared non-nullable, make sure it wasn't null
          guidePopups =
              guidePopupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guidePopups", "guidePopups", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> request = requestAdapter.fromJson(reader)
        // An explicit JSON null throws, while an absent key leaves bit 2 set so the default
        // applies.
        2 -> {
          // buttons was declared non-nullable, make sure it wasn't null
          buttons =
              buttonsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttons", "buttons",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffa is -1 with bits 0 and 2 cleared, reached only when both lists were read as
    // non-null, so the assertions below hold.
    if (mask0 == 0xfffffffa.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SanGuidePopupData(
        guidePopups!!,
        request,
        buttons!!
      )
    }
    // Example: JSON with only guidePopups leaves mask0 at 0xfffffffe, so buttons is passed as null
    // with its bit set and the constructor substitutes its default.
    val localConstructor: Constructor<SanGuidePopupData> = this.cachedConstructor ?:
        SanGuidePopupData::class.java.getDeclaredConstructor(List::class.java,
            SanPopupRequest::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    return localConstructor.newInstance(
      guidePopups,
      request,
      buttons,
      mask0,
      null
    )
  }

  /**
   * A null value is rejected rather than written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value: SanGuidePopupData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("guidePopups")
    guidePopupsAdapter.toJson(writer, value.guidePopups)
    writer.name("request")
    requestAdapter.toJson(writer, value.request)
    writer.name("buttons")
    buttonsAdapter.toJson(writer, value.buttons)
    writer.endObject()
  }
}
