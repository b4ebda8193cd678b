/*
 * Converts LooksExtraData to and from JSON with eight keys, starting each read from a fresh
 * LooksExtraData and replacing only the properties present. Every property except usedContents
 * refuses an explicit JSON null, so for those an absent key keeps the constructor default and a
 * null value aborts the read. usedContents alone accepts null, tracking it with a flag. Writing
 * always produces all eight keys in the order listed in options.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Source class: [com.fendezo.baobab.editor.image.layer.LooksExtraData]
 */
public class LooksExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<LooksExtraData>() {
  /**
   * Positions in this list are the branch numbers in fromJson, so keep both in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "contentId",
      "enabled", "isVip", "layerType", "progress", "usedContents", "menuFrom")

  /**
   * This one Long adapter serves both categoryId and contentId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "categoryId")

  /**
   * The map value types use the boxed Boolean and Integer classes because primitives cannot be
   * generic type arguments.
   */
  private val enabledAdapter: JsonAdapter<MutableMap<String, Boolean>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Boolean::class.javaObjectType), emptySet(), "enabled")

  private val isVipAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isVip")

  private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "layerType")

  private val progressAdapter: JsonAdapter<MutableMap<String, Int>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Int::class.javaObjectType), emptySet(), "progress")

  /**
   * usedContents is nullable, so a null result from this adapter is stored rather than rejected.
   */
  private val usedContentsAdapter: JsonAdapter<LongArray?> =
      moshi.adapter(LongArray::class.java, emptySet(), "usedContents")

  private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "menuFrom")

  /**
   * The capacity 36 matches the output length: a 21-character prefix, the 14-character class name
   * and the closing parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LooksExtraData").append(')') }

  public override fun fromJson(reader: JsonReader): LooksExtraData {
    var categoryId: Long? = null
    var contentId: Long? = null
    var enabled: MutableMap<String, Boolean>? = null
    var isVip: Boolean? = null
    var layerType: String? = null
    var progress: MutableMap<String, Int>? = null
    var usedContents: LongArray? = null
    var usedContentsSet: Boolean = false
    var menuFrom: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> categoryId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
            "categoryId", reader)
        1 -> contentId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
            "contentId", reader)
        2 -> enabled = this.enabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        3 -> isVip = this.isVipAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip",
            "isVip", reader)
        4 -> layerType = this.layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType",
            "layerType", reader)
        5 -> progress = this.progressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
            "progress", reader)
        6 -> {
          usedContents = this.usedContentsAdapter.fromJson(reader)
          usedContentsSet = true
        }
        7 -> menuFrom = this.menuFromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
            "menuFrom", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked example: {"contentId":7,"usedContents":null,"foo":1} gives contentId 7 and
    // usedContents null, and skips foo. It leaves categoryId at 0, enabled and progress as empty
    // maps, isVip false and layerType at its LOOKS default.
    return LooksExtraData().apply {
      this.categoryId = categoryId ?: this.categoryId
      this.contentId = contentId ?: this.contentId
      this.enabled = enabled ?: this.enabled
      this.isVip = isVip ?: this.isVip
      this.layerType = layerType ?: this.layerType
      // A decoded map replaces the default map instance instead of being merged into it.
      this.progress = progress ?: this.progress
      if(usedContentsSet) this.usedContents = usedContents
      this.menuFrom = menuFrom ?: this.menuFrom
    }
  }

  /**
   * A null LooksExtraData is refused, so callers must wrap this adapter in nullSafe() to write
   * nulls. A null usedContents is passed on to its adapter, and its appearance in the output then
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: LooksExtraData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categoryId")
    this.longAdapter.toJson(writer, value_.categoryId)
    writer.name("contentId")
    this.longAdapter.toJson(writer, value_.contentId)
    writer.name("enabled")
    this.enabledAdapter.toJson(writer, value_.enabled)
    writer.name("isVip")
    this.isVipAdapter.toJson(writer, value_.isVip)
    writer.name("layerType")
    this.layerTypeAdapter.toJson(writer, value_.layerType)
    writer.name("progress")
    this.progressAdapter.toJson(writer, value_.progress)
    writer.name("usedContents")
    this.usedContentsAdapter.toJson(writer, value_.usedContents)
    writer.name("menuFrom")
    this.menuFromAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }
}
