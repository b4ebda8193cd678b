/*
 * Converts StoreMainModel to and from a JSON object with "cdnPrefix" and "groups". It parses the
 * string and the StoreGroup list through adapters taken from the Moshi instance. A bit mask
 * records which keys were read. Missing keys route construction through the reflective defaults
 * constructor, giving "" or an empty list. Writing always emits both keys.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreMainModelJsonAdapter(moshi: Moshi) : JsonAdapter<StoreMainModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix", "groups")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cdnPrefix")

  /**
   * Built from List<StoreGroup>, so each element is parsed by whatever StoreGroup adapter Moshi
   * supplies.
   */
  private val groupsAdapter: JsonAdapter<List<StoreGroup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StoreGroup::class.java),
      emptySet(), "groups")

  @Volatile
  private var constructorRef: Constructor<StoreMainModel>? = null

  override fun toString(): String = buildString (36) {
      append("GeneratedJsonAdapter(").append("StoreMainModel").append(')')
    }

  override fun fromJson(reader: JsonReader): StoreMainModel {
    // Null until read, and dereferenced with !! only when the mask proves both keys were present.
    var cdnPrefix: String? = null
    var groups: List<StoreGroup>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cdnPrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cdnPrefix",
              "cdnPrefix", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // A JSON null for "groups" throws; it does not become an empty list.
          groups = groupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups", "groups",
              reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both low bits cleared gives -4. With only "groups" present the mask is -3, so bit 0 stays
    // set and cdnPrefix defaults to "".
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      StoreMainModel(
          cdnPrefix = cdnPrefix!!,
          groups = groups!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor: it accepts all parameters,
      // then an additional Int parameter, then a DefaultConstructorMarker.
      val defaultsConstructor = constructorRef ?:
          StoreMainModel::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Caches the lookup so getDeclaredConstructor runs at most once per reader in the usual
        // case.
        constructorRef = it}
      val args = ArrayList<Any?>(4)
      args.add(cdnPrefix)
      args.add(groups)
      // $mask
      args.add(mask0)
      // DefaultConstructorMarker
      args.add(null)
      // The arguments are cdnPrefix, groups, the mask, then null for the marker, in the order the
      // lookup declared.
      defaultsConstructor.newInstance(*args.toTypedArray())
    }
  }

  fun writeValue(writer: JsonWriter, value: StoreMainModel?) {
    // Nulls are refused here, so nullable fields need the nullSafe() wrapper the message names.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cdnPrefix")
    stringAdapter.toJson(writer, value.cdnPrefix)
    writer.name("groups")
    groupsAdapter.toJson(writer, value.groups)
    writer.endObject()
  }

  override fun toJson(writer: JsonWriter, value: StoreMainModel?) {
    writeValue(writer, value)
  }
}
