/*
 * Converts Category to and from JSON with Moshi, with one sub-adapter per field type resolved once
 * when the adapter is built. Reading walks the object's keys, matches each against a fixed name
 * table, decodes its value and clears that field's bit in a mask. The mask then decides whether
 * the plain constructor can be called or the Kotlin defaults constructor must fill in the absent
 * fields. Writing emits all nine fields in the table's order.
 */
package com.linecorp.sodacam.android.studio.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {
  /**
   * Name table for selectName: a name's position in this list is the number its when-branch in
   * fromJson matches, so reordering names here means renumbering those branches and their mask
   * bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("defaultCategory",
      "feedType", "fixedTemplateIdOrders", "id", "keywordPositions", "keywords", "templateIds",
      "thumbnail", "title")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "defaultCategory")

  /**
   * Shared by feedType, thumbnail and title, since all three are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "feedType")

  private val fixedTemplateOrdersAdapter: JsonAdapter<List<FixedTemplateOrder>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FixedTemplateOrder::class.java),
      emptySet(), "fixedTemplateIdOrders")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val keywordPositionsAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
      "keywordPositions")

  private val keywordsAdapter: JsonAdapter<List<Keyword>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Keyword::class.java),
      emptySet(), "keywords")

  private val templateIdsAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
      "templateIds")

  @Volatile
  private var constructorCache: Constructor<Category>? = null

  override fun toString(): String {
    return buildString(30) {
      append("GeneratedJsonAdapter(").append("Category").append(')')
    }
  }

  /**
   * Locals start as null, or as false and 0 for the primitives, and only count once their bit is
   * cleared; a key given twice in the JSON simply overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): Category {
    var defaultCategory: Boolean? = false
    var feedType: String? = null
    var fixedTemplateIds: List<FixedTemplateOrder>? = null
    var id: Long? = 0L
    var keywordPositions: List<Long>? = null
    var keywords: List<Keyword>? = null
    var templateIds: List<Long>? = null
    var thumbnail: String? = null
    var title: String? = null
    // Bit i stands for option i, so defaultCategory is 0x1 and title is 0x100. Starting at -1,
    // with all bits set, marks every field as absent until it is read; reading only id gives -1
    // and 0x8.inv(), which is 0xfffffff7.
    var mask: Int = -1

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped together with their whole value, so extra fields in the JSON
          // do not fail the parse.
          reader.skipValue()
        }
        0 -> {
          // A key that is present but holds JSON null throws instead of falling back to the
          // default; only a missing key gets the default.
          defaultCategory = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "defaultCategory", "defaultCategory", reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          feedType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feedType",
              "feedType", reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          fixedTemplateIds =
              fixedTemplateOrdersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "fixedTemplateIdOrders", "fixedTemplateIdOrders", reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          keywordPositions = this.keywordPositionsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("keywordPositions", "keywordPositions", reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          keywords = this.keywordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "keywords", "keywords", reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          templateIds = this.templateIdsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "templateIds", "templateIds", reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          thumbnail = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "thumbnail", "thumbnail", reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
              "title", reader)
          mask = mask and 0x100.inv()
        }
      }
    }
    reader.endObject()
    // Nine bits are used, 0x1 through 0x100, which together make 0x1ff, so clearing all of them
    // from -1 gives 0xfffffe00. Only when every key was seen can the locals be passed directly.
    return if (mask == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Category(
          defaultCategory!!,
          feedType!!,
          fixedTemplateIds!!,
          id!!,
          keywordPositions!!,
          keywords!!,
          templateIds!! as MutableList<Long>,
          thumbnail!!,
          title!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Category> = this.constructorCache ?:
          Category::class.java.getDeclaredConstructor(
              Boolean::class.java, String::class.java,
              List::class.java, Long::class.java,
              List::class.java, List::class.java,
              List::class.java, String::class.java,
              String::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      // The synthetic constructor treats the mask as a bit set of parameters to replace with their
      // declared defaults; the trailing null fills the marker parameter that keeps its signature
      // distinct.
      localConstructor.newInstance(
          defaultCategory,
          feedType,
          fixedTemplateIds,
          id,
          keywordPositions,
          keywords,
          templateIds,
          thumbnail,
          title,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Category?) {
    // Null is rejected here; a caller that needs to write a null Category must wrap this adapter
    // with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every field is written, empty strings and lists included, so the output always carries all
    // nine keys.
    writer.beginObject()
    writer.name("defaultCategory")
    this.booleanAdapter.toJson(writer, value.defaultCategory)
    writer.name("feedType")
    this.stringAdapter.toJson(writer, value.feedType)
    writer.name("fixedTemplateIdOrders")
    this.fixedTemplateOrdersAdapter.toJson(writer, value.fixedTemplateIdOrders)
    writer.name("id")
    this.longAdapter.toJson(writer, value.id)
    writer.name("keywordPositions")
    this.keywordPositionsAdapter.toJson(writer, value.keywordPositions)
    writer.name("keywords")
    this.keywordsAdapter.toJson(writer, value.keywords)
    writer.name("templateIds")
    this.templateIdsAdapter.toJson(writer, value.templateIds)
    writer.name("thumbnail")
    this.stringAdapter.toJson(writer, value.thumbnail)
    writer.name("title")
    this.stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
