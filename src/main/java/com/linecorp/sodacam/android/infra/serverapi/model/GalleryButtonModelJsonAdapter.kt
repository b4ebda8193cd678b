/*
 * Moshi adapter for GalleryButtonModel, whose constructor parameters all have defaults. fromJson
 * reads each known key into a local and clears that key's bit in a mask. When all eight keys were
 * seen it calls the full constructor; otherwise it calls Kotlin's synthetic defaults constructor
 * by reflection, passing the mask so missing parameters take their defaults. That reflected
 * constructor is looked up once and cached. toJson writes all eight properties in declaration
 * order.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GalleryButtonModelJsonAdapter(moshi: Moshi) : JsonAdapter<GalleryButtonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "link",
        "linkType",
        "modified",
        "newmarkEndDate",
        "randomThumbnail",
        "thumbnailFileNames",
        "title"
    )
    /**
     * The primitive Int type gives an adapter that rejects JSON null, so a null id fails rather
     * than decoding.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, setOf(), "id")
    /**
     * One non-null String adapter serves link, linkType and title; a JSON null for any of them
     * throws.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf(), "link")
    /**
     * Shared by modified and newmarkEndDate.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, setOf(), "modified")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, setOf(), "randomThumbnail")
    /**
     * Decodes a JSON array of strings; a JSON null list throws below rather than becoming empty.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            setOf(),
            "thumbnailFileNames"
        )

    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads may both look
     * it up, which only repeats the same result.
     */
    @Volatile
    private var constructorRef: Constructor<GalleryButtonModel>? = null

    override fun fromJson(reader: JsonReader): GalleryButtonModel {
        // Primitive-typed locals start at 0 or false, not null, because newInstance must unbox
        // them into primitive parameters even when the mask tells the constructor to ignore them.
        var id: Int? = 0
        var link: String? = null
        var linkType: String? = null
        var modified: Long? = 0
        var newmarkEndDate: Long? = 0
        var randomThumbnail: Boolean? = false
        var thumbnailFileNames: List<String>? = null
        var title: String? = null
        // Each property read from JSON clears its bit; unset bits select constructor defaults
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    // Bit i stands for key index i: id clears bit 0, link bit 1, and so on up to
                    // title at bit 7.
                    mask = mask and 1.inv()
                }
                1 -> {
                    link =
                        this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "link",
                            "link",
                            reader
                        )
                    mask = mask and 2.inv()
                }
                2 -> {
                    linkType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "linkType",
                        "linkType",
                        reader
                    )
                    mask = mask and 4.inv()
                }
                3 -> {
                    modified =
                        this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "modified",
                            "modified",
                            reader
                        )
                    mask = mask and 8.inv()
                }
                4 -> {
                    newmarkEndDate = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "newmarkEndDate",
                        "newmarkEndDate",
                        reader
                    )
                    mask = mask and 16.inv()
                }
                5 -> {
                    randomThumbnail = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "randomThumbnail",
                        "randomThumbnail",
                        reader
                    )
                    mask = mask and 32.inv()
                }
                6 -> {
                    thumbnailFileNames = this.listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "thumbnailFileNames",
                        "thumbnailFileNames",
                        reader
                    )
                    mask = mask and 64.inv()
                }
                7 -> {
                    title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()
        // All eight properties were present
        if (mask == -256) {
            // -1 with its low eight bits cleared is 0xFFFFFF00, which is -256; only then is every
            // local non-null, so the !! casts cannot fail.
            return GalleryButtonModel(
                id!!,
                link!!,
                linkType!!,
                modified!!,
                newmarkEndDate!!,
                randomThumbnail!!,
                thumbnailFileNames!!,
                title!!
            )
        } else {
            // Some key was missing, so the defaults constructor is needed.
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The eight property types in declaration order, then an Int bitmask and Util.DEFAULT_CONSTRUCTOR_MARKER.
                // This must match GalleryButtonModel's constructor exactly.
                localConstructor = GalleryButtonModel::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            }
            // Set bits mean use the default for that parameter. Example: JSON with only id and
            // title gives mask -1 and not 1 and not 128, which is -130. Bits 1 to 6 stay set, so
            // link, linkType, modified, newmarkEndDate, randomThumbnail and thumbnailFileNames get
            // their defaults, and the final null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                link,
                linkType,
                modified,
                newmarkEndDate,
                randomThumbnail,
                thumbnailFileNames,
                title,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GalleryButtonModel?) {
        // A null model is rejected; nullSafe() wraps this adapter to write JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All properties are non-null, so every key is always written, with thumbnailFileNames as
        // a JSON array.
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("link")
        this.stringAdapter.toJson(writer, value.link)
        writer.name("linkType")
        this.stringAdapter.toJson(writer, value.linkType)
        writer.name("modified")
        this.longAdapter.toJson(writer, value.modified)
        writer.name("newmarkEndDate")
        this.longAdapter.toJson(writer, value.newmarkEndDate)
        writer.name("randomThumbnail")
        this.booleanAdapter.toJson(writer, value.randomThumbnail)
        writer.name("thumbnailFileNames")
        this.listOfStringAdapter.toJson(writer, value.thumbnailFileNames)
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    /**
     * The initial capacity 40 matches the exact length of
     * GeneratedJsonAdapter(GalleryButtonModel).
     */
    override fun toString() = buildString(40) {
        append("GeneratedJsonAdapter(").append("GalleryButtonModel").append(')')
    }
}
