/*
 * Converts between JSON objects and Template with Moshi, mapping 28 JSON keys to Template
 * properties, with JSON "nickname" going to nickName. Reading matches each key by its position in
 * options and decodes it with the shared adapter for its value type. It then clears that
 * position's bit in a mask. When every key was present, Template is built directly; otherwise a
 * reflective constructor lets Template apply its own defaults for the missing keys. Writing emits
 * every property under its JSON key in a fixed order, so the key order in options, the when
 * branches, the mask bits and both constructor argument lists must stay aligned.
 */
package com.linecorp.sodacam.android.studio.data

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
public class TemplateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Template>() {
  /**
   * selectName returns a key's index in this list, and that index picks when branch i, which
   * clears mask bit 1 shl i; for example "duration" is index 5 and clears 0x20. Appending a key
   * needs a new branch, a new bit, new arguments in both constructor calls and a new all-present
   * mask value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentType", "linkType",
      "link", "clipCount", "createCount", "duration", "id", "likeCount", "mediaCount", "name",
      "nickname", "previewVideo", "previewImage", "previewZip", "thumbnail", "thumbnailRatio",
      "thumbnailSub", "title", "update", "version", "detailPage", "thumbnailEventCamera",
      "useOnGallery", "frameColor", "collectionCount", "collectionId", "subTitle", "isLiked")

  /**
   * One adapter per value type is shared by every field of that type; the property name passed is
   * the first one using it and only labels lookup failures.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contentType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "clipCount")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "duration")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "mediaCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "detailPage")

  /**
   * Caches Template's default-argument constructor after the first read that lacks a key, so later
   * such reads skip the reflective lookup. Volatile makes a stored value visible to other threads.
   * Two threads racing on the first lookup only repeat the same lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<Template>? = null

  /**
   * Returns the fixed text "GeneratedJsonAdapter(Template)"; 30 is only the builder's starting
   * capacity.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Template").append(')') }

  /**
   * Reads one JSON object into a Template. A JSON null for any known key throws the exception
   * built by Util.unexpectedNull, which names the property, the JSON key and the reader path. A
   * key repeated in the object keeps its last value. Missing keys are not rejected here but are
   * handed to Template's defaults through the mask.
   */
  override fun fromJson(reader: JsonReader): Template {
    // Numeric and boolean slots start at zero or false rather than null because they are passed to
    // primitive constructor parameters below even when their key was absent. The still-set mask
    // bit makes Template ignore that placeholder. String slots can stay null for the same reason.
    var result0: Long? = 0
    var result1: Float? = 0f
    var result2: Int? = 0
    var result3: Long? = 0
    var result4: Long? = 0
    var result5: Long? = 0
    var result6: Long? = 0
    var result7: Int? = 0
    var result8: Boolean? = false
    var result9: Boolean? = false
    var result10: Float? = 0f
    var result11: Int? = 0
    var result12: Long? = 0
    var result13: Boolean? = false
    // Starts with all 32 bits set, and bit i still set means the key at options index i was not
    // read; only the low 28 bits are ever cleared, so the top four always stay set.
    var mask: Int = -1
    var result14: String? = null
    var result15: String? = null
    var result16: String? = null
    var result17: String? = null
    var result18: String? = null
    var result19: String? = null
    var result20: String? = null
    var result21: String? = null
    var result22: String? = null
    var result23: String? = null
    var result24: String? = null
    var result25: String? = null
    var result26: String? = null
    var result27: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 covers any key not in options; its value is skipped whole, nested objects included.
      when (reader.selectName(options)) {
        // The bit is cleared only after the null check passes, so a JSON null throws before the
        // mask changes.
        0 -> result14 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("contentType", "contentType", reader)).also { mask = mask and 0x1.inv() }
        1 -> result15 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("linkType", "linkType", reader)).also { mask = mask and 0x2.inv() }
        2 -> result16 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("link", "link", reader)).also { mask = mask and 0x4.inv() }
        3 -> result0 = (longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clipCount", "clipCount", reader)).also { mask = mask and 0x8.inv() }
        4 -> result3 = (longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createCount", "createCount", reader)).also { mask = mask and 0x10.inv() }
        5 -> result1 = (floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("duration", "duration", reader)).also { mask = mask and 0x20.inv() }
        6 -> result4 = (longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)).also { mask = mask and 0x40.inv() }
        7 -> result5 = (longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("likeCount", "likeCount", reader)).also { mask = mask and 0x80.inv() }
        8 -> result2 = (intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("mediaCount", "mediaCount", reader)).also { mask = mask and 0x100.inv() }
        9 -> result24 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)).also { mask = mask and 0x200.inv() }
        // Property nickName comes from JSON key "nickname", and the error message carries both
        // spellings.
        10 -> result25 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("nickName", "nickname", reader)).also { mask = mask and 0x400.inv() }
        11 -> result26 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("previewVideo", "previewVideo", reader)).also { mask = mask and 0x800.inv() }
        12 -> result17 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("previewImage", "previewImage", reader)).also { mask = mask and 0x1000.inv() }
        13 -> result18 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("previewZip", "previewZip", reader)).also { mask = mask and 0x2000.inv() }
        14 -> result19 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("thumbnail", "thumbnail", reader)).also { mask = mask and 0x4000.inv() }
        15 -> result10 = (floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("thumbnailRatio", "thumbnailRatio", reader)).also { mask = mask and
            0x8000.inv() }
        16 -> result27 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("thumbnailSub", "thumbnailSub", reader)).also { mask = mask and
            0x10000.inv() }
        17 -> result20 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)).also { mask = mask and 0x20000.inv() }
        18 -> result6 = (longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("update", "update", reader)).also { mask = mask and 0x40000.inv() }
        19 -> result11 = (intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("version", "version", reader)).also { mask = mask and 0x80000.inv() }
        20 -> result8 = (booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("detailPage", "detailPage", reader)).also { mask = mask and 0x100000.inv()
            }
        21 -> result21 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("thumbnailEventCamera", "thumbnailEventCamera", reader)).also { mask =
            mask and 0x200000.inv() }
        22 -> result9 = (booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("useOnGallery", "useOnGallery", reader)).also { mask = mask and
            0x400000.inv() }
        23 -> result22 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("frameColor", "frameColor", reader)).also { mask = mask and 0x800000.inv() }
        24 -> result7 = (intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("collectionCount", "collectionCount", reader)).also { mask = mask and
            0x1000000.inv() }
        25 -> result12 = (longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("collectionId", "collectionId", reader)).also { mask = mask and
            0x2000000.inv() }
        26 -> result23 = (stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subTitle", "subTitle", reader)).also { mask = mask and 0x4000000.inv() }
        27 -> result13 = (booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isLiked", "isLiked", reader)).also { mask = mask and 0x8000000.inv() }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xf0000000 is -1 with bits 0–27 cleared, so this matches only when all 28 keys were read;
    // then every slot is filled and each !! holds.
    if (mask == 0xf0000000.toInt()) {
      return Template(
        contentType = result14!!,
        linkType = result15!!,
        link = result16!!,
        clipCount = result0!!,
        createCount = result3!!,
        duration = result1!!,
        id = result4!!,
        likeCount = result5!!,
        mediaCount = result2!!,
        name = result24!!,
        nickName = result25!!,
        previewVideo = result26!!,
        previewImage = result17!!,
        previewZip = result18!!,
        thumbnail = result19!!,
        thumbnailRatio = result10!!,
        thumbnailSub = result27!!,
        title = result20!!,
        update = result6!!,
        version = result11!!,
        detailPage = result8!!,
        thumbnailEventCamera = result21!!,
        useOnGallery = result9!!,
        frameColor = result22!!,
        collectionCount = result7!!,
        collectionId = result12!!,
        subTitle = result23!!,
        isLiked = result13!!
      )
    } else {
      // Some key is missing, so Kotlin's default-argument constructor is used. It takes the 28
      // values in Template's parameter order, then the mask, then a marker passed as null. Each
      // set mask bit makes Template use that parameter's default. For example, with only "link"
      // and "id" absent the mask is 0xf0000044, so link (bit 2) and id (bit 6) get defaults. The
      // type list must match Template's declared parameters exactly, or getDeclaredConstructor
      // throws NoSuchMethodException.
      val localConstructor: Constructor<Template> =
          this.cachedConstructor ?: Template::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Long::class.java, Long::class.java,
          Float::class.java, Long::class.java, Long::class.java, Int::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Float::class.java, String::class.java, String::class.java,
          Long::class.java, Int::class.java, Boolean::class.java, String::class.java, Boolean::class.java,
          String::class.java, Int::class.java, Long::class.java, String::class.java, Boolean::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // Arguments follow Template's parameter order, not the resultN numbering: result14
      // (contentType) is first and result0 (clipCount) fourth. Absent primitives pass their zero
      // placeholders and absent strings pass null.
      return localConstructor.newInstance(result14, result15, result16, result0, result3, result1,
          result4, result5, result2, result24, result25, result26, result17, result18, result19,
          result10, result27, result20, result6, result11, result8, result21, result9, result22,
          result7, result12, result23, result13, mask, null)
    }
  }

  /**
   * Writes every property under its JSON key in options order, including "nickname" for nickName,
   * so fromJson reading this output takes the all-present path. A null value throws, so nullable
   * output needs the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: Template?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentType")
    stringAdapter.toJson(writer, value_.contentType)
    writer.name("linkType")
    stringAdapter.toJson(writer, value_.linkType)
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("clipCount")
    longAdapter.toJson(writer, value_.clipCount)
    writer.name("createCount")
    longAdapter.toJson(writer, value_.createCount)
    writer.name("duration")
    floatAdapter.toJson(writer, value_.duration)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("likeCount")
    longAdapter.toJson(writer, value_.likeCount)
    writer.name("mediaCount")
    intAdapter.toJson(writer, value_.mediaCount)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("previewVideo")
    stringAdapter.toJson(writer, value_.previewVideo)
    writer.name("previewImage")
    stringAdapter.toJson(writer, value_.previewImage)
    writer.name("previewZip")
    stringAdapter.toJson(writer, value_.previewZip)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value_.thumbnail)
    writer.name("thumbnailRatio")
    floatAdapter.toJson(writer, value_.thumbnailRatio)
    writer.name("thumbnailSub")
    stringAdapter.toJson(writer, value_.thumbnailSub)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("update")
    longAdapter.toJson(writer, value_.update)
    writer.name("version")
    intAdapter.toJson(writer, value_.version)
    writer.name("detailPage")
    booleanAdapter.toJson(writer, value_.detailPage)
    writer.name("thumbnailEventCamera")
    stringAdapter.toJson(writer, value_.thumbnailEventCamera)
    writer.name("useOnGallery")
    booleanAdapter.toJson(writer, value_.useOnGallery)
    writer.name("frameColor")
    stringAdapter.toJson(writer, value_.frameColor)
    writer.name("collectionCount")
    intAdapter.toJson(writer, value_.collectionCount)
    writer.name("collectionId")
    longAdapter.toJson(writer, value_.collectionId)
    writer.name("subTitle")
    stringAdapter.toJson(writer, value_.subTitle)
    writer.name("isLiked")
    booleanAdapter.toJson(writer, value_.isLiked)
    writer.endObject()
  }
}
