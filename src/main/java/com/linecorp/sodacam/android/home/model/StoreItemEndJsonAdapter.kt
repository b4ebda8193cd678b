/*
 * Converts StoreItemEnd objects to and from JSON objects with Moshi, using one key per constructor
 * parameter. Reading walks the object once and matches each key against a fixed name table by
 * index. It decodes each value with a delegate adapter taken from the shared Moshi instance and
 * records in a bit mask which keys were seen. When every key was seen, the constructor is called
 * directly; otherwise a cached reflective constructor receives the mask so that absent parameters
 * take their declared defaults. Writing emits all fifteen keys in name-table order.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreItemEndJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StoreItemEnd>() {
    /**
     * Positions in this table are the indices selectName returns in fromJson, and each position
     * must match both a when branch and a mask bit, so inserting or reordering a name means
     * renumbering both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "desc",
            "galleries",
            "snsType",
            "snsDesc",
            "snsId",
            "snsProfileImage",
            "offerwallBannerText",
            "previewImage",
            "subImages",
            "customContents",
            "categoryText",
            "showButton",
            "buttonColor",
            "buttonFontColor",
            "buttonText"
        )

    /**
     * One String adapter serves every string-typed key, not only desc.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "desc")
    /**
     * List adapters are built from parameterized types so the element type is kept; subImages and
     * customContents below follow the same pattern.
     */
    private val galleriesAdapter: JsonAdapter<List<StoreItemGallery>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StoreItemGallery::class.java),
            emptySet(),
            "galleries"
        )
    private val snsTypeAdapter: JsonAdapter<StoreItemEnd.SNSType> =
        moshi.adapter(StoreItemEnd.SNSType::class.java, emptySet(), "snsType")
    private val subImagesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "subImages"
        )
    private val customContentsAdapter: JsonAdapter<List<StoreItemEndCustom>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StoreItemEndCustom::class.java),
            emptySet(),
            "customContents"
        )
    /**
     * Built for the primitive boolean type; a JSON null for showButton is rejected in fromJson
     * rather than stored.
     */
    private val showButtonAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "showButton")

    @Volatile
    private var constructorRef: Constructor<StoreItemEnd>? = null

    /**
     * Expects the reader to be at a JSON object, since beginObject throws on any other value; a
     * key present with a JSON null for any field except snsType throws through
     * Util.unexpectedNull, naming that key.
     */
    override fun fromJson(reader: JsonReader): StoreItemEnd? {
        var desc: String? = null
        var galleries: List<StoreItemGallery>? = null
        var snsType: StoreItemEnd.SNSType? = null
        var snsDesc: String? = null
        var snsId: String? = null
        var snsProfileImage: String? = null
        var offerwallBannerText: String? = null
        var previewImage: String? = null
        var subImages: List<String>? = null
        var customContents: List<StoreItemEndCustom>? = null
        var categoryText: String? = null
        // Starts as false rather than null, but this value only reaches the constructor when the
        // key is absent, where bit 11 stays set and the declared default replaces it.
        var showButton: Boolean? = false
        var buttonColor: String? = null
        var buttonFontColor: String? = null
        var buttonText: String? = null

        // All 32 bits start set, and reading the key at table index i clears bit i, so after the
        // loop any set bit among the low 15 marks a key absent from the JSON.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // A key repeated in the JSON is decoded again and overwrites the earlier value;
            // clearing an already-clear bit changes nothing.
            when (reader.selectName(options)) {
                0 -> {
                    desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "desc", "desc", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    galleries = galleriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "galleries", "galleries", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    // No null check here, so an explicit JSON null for snsType is stored and still
                    // clears bit 2, counting as present and overriding any default.
                    snsType = snsTypeAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    snsDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "snsDesc", "snsDesc", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    snsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "snsId", "snsId", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    snsProfileImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "snsProfileImage", "snsProfileImage", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    offerwallBannerText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "offerwallBannerText", "offerwallBannerText", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    previewImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "previewImage", "previewImage", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    subImages = subImagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "subImages", "subImages", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    customContents = customContentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "customContents", "customContents", reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    categoryText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "categoryText", "categoryText", reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    showButton = showButtonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "showButton", "showButton", reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    buttonColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "buttonColor", "buttonColor", reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    buttonFontColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "buttonFontColor", "buttonFontColor", reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    buttonText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "buttonText", "buttonText", reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xffff8000 is -1 with bits 0 through 14 cleared, meaning all 15 keys were read, so the
        // !! assertions cannot fail. For example, JSON missing only galleries leaves the mask at
        // 0xffff8002, which fails this test and takes the reflective path below.
        if (mask0 == 0xffff8000.toInt()) {
            // All parameters present, invoke the constructor directly.
            return StoreItemEnd(
                desc!!,
                galleries!!,
                snsType,
                snsDesc!!,
                snsId!!,
                snsProfileImage!!,
                offerwallBannerText!!,
                previewImage!!,
                subImages!!,
                customContents!!,
                categoryText!!,
                showButton!!,
                buttonColor!!,
                buttonFontColor!!,
                buttonText!!
            )
        }

        // Looks up the constructor that takes the 15 parameters followed by an int mask and the
        // marker type, the form Kotlin uses to substitute declared defaults for parameters whose
        // mask bit is set.
        val localConstructor: Constructor<StoreItemEnd> = constructorRef ?: StoreItemEnd::class.java.getDeclaredConstructor(
            String::class.java, List::class.java, StoreItemEnd.SNSType::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, List::class.java, List::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
            constructorRef = this
        }
        // Null placeholders for absent keys are passed in position and replaced by defaults
        // according to mask0; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            desc,
            galleries,
            snsType,
            snsDesc,
            snsId,
            snsProfileImage,
            offerwallBannerText,
            previewImage,
            subImages,
            customContents,
            categoryText,
            showButton,
            buttonColor,
            buttonFontColor,
            buttonText,
            mask0,
            null
        )
    }

    /**
     * Writes every key in table order, including values equal to their defaults; a null root value
     * throws, so callers that need null output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: StoreItemEnd?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)

        writer.name("galleries")
        galleriesAdapter.toJson(writer, value_.galleries)

        writer.name("snsType")
        snsTypeAdapter.toJson(writer, value_.snsType)

        writer.name("snsDesc")
        stringAdapter.toJson(writer, value_.snsDesc)

        writer.name("snsId")
        stringAdapter.toJson(writer, value_.snsId)

        writer.name("snsProfileImage")
        stringAdapter.toJson(writer, value_.snsProfileImage)

        writer.name("offerwallBannerText")
        stringAdapter.toJson(writer, value_.offerwallBannerText)

        writer.name("previewImage")
        stringAdapter.toJson(writer, value_.previewImage)

        writer.name("subImages")
        subImagesAdapter.toJson(writer, value_.subImages)

        writer.name("customContents")
        customContentsAdapter.toJson(writer, value_.customContents)

        writer.name("categoryText")
        stringAdapter.toJson(writer, value_.categoryText)

        writer.name("showButton")
        showButtonAdapter.toJson(writer, value_.showButton)

        writer.name("buttonColor")
        stringAdapter.toJson(writer, value_.buttonColor)

        writer.name("buttonFontColor")
        stringAdapter.toJson(writer, value_.buttonFontColor)

        writer.name("buttonText")
        stringAdapter.toJson(writer, value_.buttonText)

        writer.endObject()
    }

    /**
     * Returns a fixed label naming the adapted type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(StoreItemEnd)"
    }
}
