/*
 * Converts JSON objects to and from DownloadFilterRequest for Moshi. fromJson matches each key
 * against a fixed name list, hands values to a list or boolean adapter, and records in a bitmask
 * which defaulted fields it saw. If both flags appeared it calls the normal constructor; otherwise
 * it calls Kotlin's synthetic defaults constructor, found by reflection once and cached. toJson
 * always writes all three fields in a fixed order.
 */
package com.linecorp.sodacam.android.jsbridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DownloadFilterRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DownloadFilterRequest>() {
  /**
   * The position of each name here is the number selectName returns, so this order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentList",
      "addToFavorite", "await")

  private val contentListAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
      emptySet(), "contentList")

  /**
   * This one adapter serves both addToFavorite and await.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "addToFavorite")

  /**
   * Volatile so a constructor found on one thread is seen by others; if two threads race, the
   * lookup just runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<DownloadFilterRequest>? = null


  override fun fromJson(reader: JsonReader): DownloadFilterRequest {
    var contentList: List<Int>? = null
    var addToFavorite: Boolean = false
    var await: Boolean = false
    // Starts with all bits set. Bit 1 stands for addToFavorite and bit 2 for await, and a bit that
    // is still set means the field was absent and needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws at once instead of being stored.
          contentList = contentListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentList",
              "contentList", reader)
        }
        1 -> {
          addToFavorite = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("addToFavorite", "addToFavorite", reader)
          // Clears bit 1, so -1 becomes 0xfffffffd when only this flag is read.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          await = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("await", "await", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 has bits 1 and 2 cleared, meaning both flags were read. For example, input with
    // only await gives 0xfffffffb, which takes the else branch so that addToFavorite gets its
    // default.
    return if (mask0 == 0xfffffff9.toInt()) {
      DownloadFilterRequest(
        contentList = contentList ?: throw Util.missingProperty("contentList", "contentList",
            reader),
        addToFavorite = addToFavorite,
        await = await
      )
    } else {
      // Some parameters were absent, so the synthetic constructor applies their defaults
      val localConstructor = this.constructorRef ?:
          DownloadFilterRequest::class.java.getDeclaredConstructor(List::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells the synthetic constructor which arguments to replace with defaults, and the
      // final null fills its marker parameter.
      localConstructor.newInstance(
          contentList ?: throw Util.missingProperty("contentList", "contentList", reader),
          addToFavorite,
          await,
          mask0,
          null
      )
    }
  }

  /**
   * Rejects null values, and writes defaulted flags as well, so the output always has all three
   * keys.
   */
  override fun toJson(writer: JsonWriter, value: DownloadFilterRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("contentList")
    contentListAdapter.toJson(writer, value.contentList)

    writer.name("addToFavorite")
    booleanAdapter.toJson(writer, value.addToFavorite)

    writer.name("await")
    booleanAdapter.toJson(writer, value.await)

    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DownloadFilterRequest").append(')') }
}
