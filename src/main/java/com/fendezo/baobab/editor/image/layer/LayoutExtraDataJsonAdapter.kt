/*
 * Converts LayoutExtraData to and from a JSON object with ten named keys, using per-type delegate
 * adapters fetched once from the Moshi instance at construction. A read starts from a fresh
 * LayoutExtraData and overwrites only the properties whose keys appeared, so absent keys keep
 * whatever the no-argument constructor left. The key spellings in options, the branch numbers in
 * fromJson and the names written in toJson must stay in step.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Source class: [com.fendezo.baobab.editor.image.layer.LayoutExtraData]
 */
public class LayoutExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<LayoutExtraData>() {
  /**
   * selectName returns a key's position in this list, so each branch number in fromJson depends on
   * this exact order. Inserting a name before "rects" would shift rects from 7 to 8 and misroute
   * every later key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "borderColor", "borderWidth", "contentOid", "height", "imageCount", "isVip", "layerType",
      "rects", "width", "menuFrom"
  )

  /**
   * This one nullable boxed Int adapter serves borderColor, height, imageCount and width alike.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "borderColor")

  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "borderWidth")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "contentOid")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isVip")

  private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "layerType")

  private val rectsAdapter: JsonAdapter<Array<LayoutRectF>?> =
      moshi.adapter(Types.arrayOf(LayoutRectF::class.java), emptySet(), "rects")

  private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "menuFrom")

  /**
   * The capacity 37 is the exact length of the text built: a 21-character prefix, the 15-character
   * class name and the closing parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LayoutExtraData").append(')') }

  public override fun fromJson(reader: JsonReader): LayoutExtraData {
    // Every property starts as null. For the nullable ones, a separate Set flag records that the
    // key was seen, because a null local cannot tell an explicit JSON null from a missing key.
    var borderColor: Int? = null
    var borderWidth: Float? = null
    var contentOid: String? = null
    var height: Int? = null
    var imageCount: Int? = null
    var isVip: Boolean? = null
    var layerType: String? = null
    var rects: Array<LayoutRectF>? = null
    var width: Int? = null
    var menuFrom: Int? = null
    var borderColorSet: Boolean = false
    var borderWidthSet: Boolean = false
    var contentOidSet: Boolean = false
    var heightSet: Boolean = false
    var imageCountSet: Boolean = false
    var rectsSet: Boolean = false
    var widthSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(this.options)) {
        0 -> {
          borderColor = this.integerAdapter.fromJson(reader)
          borderColorSet = true
        }

        1 -> {
          borderWidth = this.floatAdapter.fromJson(reader)
          borderWidthSet = true
        }

        2 -> {
          contentOid = this.stringAdapter.fromJson(reader)
          contentOidSet = true
        }

        3 -> {
          height = this.integerAdapter.fromJson(reader)
          heightSet = true
        }

        4 -> {
          imageCount = this.integerAdapter.fromJson(reader)
          imageCountSet = true
        }

        5 -> {
          // isVip, layerType and menuFrom fail the read on an explicit JSON null, while the other
          // seven properties store null as given.
          isVip = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip",
              "isVip", reader)
        }

        6 -> {
          layerType = this.layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType",
              "layerType", reader)
        }

        7 -> {
          rects = this.rectsAdapter.fromJson(reader)
          rectsSet = true
        }

        8 -> {
          width = this.integerAdapter.fromJson(reader)
          widthSet = true
        }

        9 -> {
          menuFrom = this.menuFromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
              "menuFrom", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked example: {"width":5,"contentOid":null} yields width 5 and contentOid null. Every
    // other property keeps its constructor value.
    return LayoutExtraData().apply {
      if(borderColorSet) this.borderColor = borderColor
      if(borderWidthSet) this.borderWidth = borderWidth
      if(contentOidSet) this.contentOid = contentOid
      if(heightSet) this.height = height
      if(imageCountSet) this.imageCount = imageCount
      // Non-null properties use elvis instead of a flag, since for them a null local can only mean
      // the key was absent.
      this.isVip = isVip ?: this.isVip
      this.layerType = layerType ?: this.layerType
      if(rectsSet) this.rects = rects
      if(widthSet) this.width = width
      this.menuFrom = menuFrom ?: this.menuFrom
    }
  }

  /**
   * A null object is refused here, so callers must wrap the adapter in nullSafe(). Every property
   * is still written even when null, and whether such a null appears in the output is left to the
   * writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: LayoutExtraData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("borderColor")
    this.integerAdapter.toJson(writer, value_.borderColor)
    writer.name("borderWidth")
    this.floatAdapter.toJson(writer, value_.borderWidth)
    writer.name("contentOid")
    this.stringAdapter.toJson(writer, value_.contentOid)
    writer.name("height")
    this.integerAdapter.toJson(writer, value_.height)
    writer.name("imageCount")
    this.integerAdapter.toJson(writer, value_.imageCount)
    writer.name("isVip")
    this.booleanAdapter.toJson(writer, value_.isVip)
    writer.name("layerType")
    this.layerTypeAdapter.toJson(writer, value_.layerType)
    writer.name("rects")
    this.rectsAdapter.toJson(writer, value_.rects)
    writer.name("width")
    this.integerAdapter.toJson(writer, value_.width)
    writer.name("menuFrom")
    this.menuFromAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }
}
