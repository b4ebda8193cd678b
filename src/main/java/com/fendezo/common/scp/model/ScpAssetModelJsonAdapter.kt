/*
 * Converts between JSON objects and ScpAssetModel with Moshi. fromJson reads the object key by key
 * and maps each known key to an index through options. It decodes each value with a per-type
 * sub-adapter and records in mask0 which defaulted properties appeared. When all of them appeared
 * it calls the primary constructor. Otherwise it calls the Kotlin synthetic defaults constructor
 * through reflection, looked up once and kept in cachedConstructor. toJson writes each of the 32
 * keys in the same order as options.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Sub-adapters are resolved from moshi once, at construction. After that the instance holds no
 * per-call state apart from cachedConstructor.
 */
internal class ScpAssetModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScpAssetModel>() {
    /**
     * The position of each name is the index selectName returns. It must stay aligned with the
     * when branches in fromJson, with the bit cleared in mask0 for that property, and with the
     * parameter position in both the direct constructor call and the reflective lookup; for
     * example paid is index 31, clears bit 31 and is parameter 31.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "modified",
        "name",
        "subNames",
        "thumbnail",
        "thumbnailColor",
        "types",
        "defaultAssetType",
        "brushType",
        "mosaicType",
        "downloadType",
        "version",
        "provider",
        "assetKeyName",
        "vipType",
        "paddingImage",
        "newmarkStartDate",
        "newmarkEndDate",
        "hotmarkStartDate",
        "hotmarkEndDate",
        "comparePreview",
        "screenCaptureMode",
        "beforeThumbnailType",
        "tooltipBanner",
        "galleryGuideSlt",
        "showOnlyOnAssetStore",
        "mediaAssets",
        "defaultColor",
        "contentType",
        "builtinId",
        "defaultInInventory",
        "paid",
    )

    /**
     * One adapter per value type is shared by every property of that type, so longAdapter also
     * reads modified and stringAdapter also reads subNames, galleryGuideSlt and builtinId; the
     * third argument only labels errors raised while Moshi creates the adapter.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "thumbnail")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "types")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "version")
    private val vipTypeAdapter: JsonAdapter<VipType> =
        moshi.adapter(VipType::class.java, emptySet(), "vipType")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "paddingImage")
    /**
     * javaObjectType selects boxed java.lang.Long, so this adapter decodes JSON null to null,
     * where the primitive-class longAdapter rejects it.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "newmarkStartDate")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "comparePreview")
    private val beforeThumbnailTypeAdapter: JsonAdapter<ScpBeforeThumbnailType> =
        moshi.adapter(ScpBeforeThumbnailType::class.java, emptySet(), "beforeThumbnailType")
    private val tooltipBannerAdapter: JsonAdapter<ScpTooltipBanner> =
        moshi.adapter(ScpTooltipBanner::class.java, emptySet(), "tooltipBanner")
    private val mediaAssetsListAdapter: JsonAdapter<List<MediaAssets>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MediaAssets::class.java),
            emptySet(),
            "mediaAssets",
        )

    @Volatile
    private var cachedConstructor: Constructor<ScpAssetModel>? = null

    /**
     * Every value is held in a local and checked only after the whole object is read, so keys may
     * come in any order; a repeated key overwrites its earlier value.
     */
    override fun fromJson(reader: JsonReader): ScpAssetModel {
        var id: Long? = null
        var modified: Long? = null
        var name: String? = null
        var subNames: String? = null
        var thumbnail: String? = null
        var thumbnailColor: String? = null
        var types: List<String>? = null
        var defaultAssetType: String? = null
        var brushType: String? = null
        var mosaicType: String? = null
        var downloadType: String? = null
        var version: Int? = null
        var provider: String? = null
        var assetKeyName: String? = null
        var vipType: VipType? = null
        // paddingImage, defaultInInventory and paid start as false, not null, because their
        // reflective parameters are primitive boolean and Constructor.newInstance cannot unbox
        // null into a primitive; when the key is absent this placeholder is ignored because its
        // mask bit stays set.
        var paddingImage: Boolean? = false
        var newmarkStartDate: Long? = null
        var newmarkEndDate: Long? = null
        var hotmarkStartDate: Long? = null
        var hotmarkEndDate: Long? = null
        var comparePreview: Boolean? = null
        var screenCaptureMode: Boolean? = null
        var beforeThumbnailType: ScpBeforeThumbnailType? = null
        var tooltipBanner: ScpTooltipBanner? = null
        var galleryGuideSlt: String? = null
        var showOnlyOnAssetStore: Boolean? = null
        var mediaAssets: List<MediaAssets>? = null
        var defaultColor: String? = null
        var contentType: String? = null
        var builtinId: String? = null
        var defaultInInventory: Boolean? = false
        var paid: Boolean? = false
        // Bit i stands for the property at options index i. All 32 bits start set, and a bit is
        // cleared only when a defaulted property is read, so a bit left set tells the synthetic
        // constructor to use that parameter's declared default. Bits of non-defaulted properties
        // always stay set, which the comparison after the loop expects.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index, or -1 for an unknown key without consuming the
            // name.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here with unexpectedNull,
                    // while an absent key fails after the loop with missingProperty.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    modified = longAdapter.fromJson(reader)
                    if (modified == null) throw Util.unexpectedNull("modified", "modified", reader)
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    subNames = stringAdapter.fromJson(reader)
                    if (subNames == null) throw Util.unexpectedNull("subNames", "subNames", reader)
                    // subNames has a default, so clearing bit 3 tells the constructor to take the
                    // value just read instead.
                    mask0 = mask0 and 0x00000008.inv()
                }
                // For nullable keys an explicit null and an absent key both leave the value null.
                4 -> thumbnail = nullableStringAdapter.fromJson(reader)
                5 -> thumbnailColor = nullableStringAdapter.fromJson(reader)
                6 -> {
                    types = listOfStringAdapter.fromJson(reader)
                    // The error reports the property as types_ and the JSON key as types.
                    if (types == null) throw Util.unexpectedNull("types_", "types", reader)
                }
                7 -> defaultAssetType = nullableStringAdapter.fromJson(reader)
                8 -> brushType = nullableStringAdapter.fromJson(reader)
                9 -> mosaicType = nullableStringAdapter.fromJson(reader)
                10 -> downloadType = nullableStringAdapter.fromJson(reader)
                11 -> {
                    version = intAdapter.fromJson(reader)
                    if (version == null) throw Util.unexpectedNull("version", "version", reader)
                }
                12 -> provider = nullableStringAdapter.fromJson(reader)
                13 -> assetKeyName = nullableStringAdapter.fromJson(reader)
                14 -> {
                    vipType = vipTypeAdapter.fromJson(reader)
                    if (vipType == null) throw Util.unexpectedNull("vipType", "vipType", reader)
                }
                15 -> {
                    paddingImage = booleanAdapter.fromJson(reader)
                    if (paddingImage == null) throw Util.unexpectedNull("paddingImage", "paddingImage", reader)
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> newmarkStartDate = nullableLongAdapter.fromJson(reader)
                17 -> newmarkEndDate = nullableLongAdapter.fromJson(reader)
                18 -> hotmarkStartDate = nullableLongAdapter.fromJson(reader)
                19 -> hotmarkEndDate = nullableLongAdapter.fromJson(reader)
                20 -> comparePreview = nullableBooleanAdapter.fromJson(reader)
                21 -> screenCaptureMode = nullableBooleanAdapter.fromJson(reader)
                22 -> {
                    beforeThumbnailType = beforeThumbnailTypeAdapter.fromJson(reader)
                    if (beforeThumbnailType == null) {
                        throw Util.unexpectedNull("beforeThumbnailType", "beforeThumbnailType", reader)
                    }
                    mask0 = mask0 and 0x00400000.inv()
                }
                23 -> {
                    tooltipBanner = tooltipBannerAdapter.fromJson(reader)
                    if (tooltipBanner == null) {
                        throw Util.unexpectedNull("tooltipBanner", "tooltipBanner", reader)
                    }
                    mask0 = mask0 and 0x00800000.inv()
                }
                24 -> {
                    galleryGuideSlt = stringAdapter.fromJson(reader)
                    if (galleryGuideSlt == null) {
                        throw Util.unexpectedNull("galleryGuideSlt", "galleryGuideSlt", reader)
                    }
                    mask0 = mask0 and 0x01000000.inv()
                }
                25 -> {
                    // showOnlyOnAssetStore is required and has no default, so no mask bit is
                    // cleared; if the key is absent, the missingProperty check at construction
                    // catches it.
                    showOnlyOnAssetStore = booleanAdapter.fromJson(reader)
                    if (showOnlyOnAssetStore == null) {
                        throw Util.unexpectedNull("showOnlyOnAssetStore", "showOnlyOnAssetStore", reader)
                    }
                }
                26 -> {
                    // mediaAssets likewise clears no bit; an empty JSON array decodes to an empty
                    // list, which passes the null check.
                    mediaAssets = mediaAssetsListAdapter.fromJson(reader)
                    if (mediaAssets == null) {
                        throw Util.unexpectedNull("mediaAssets", "mediaAssets", reader)
                    }
                }
                27 -> defaultColor = nullableStringAdapter.fromJson(reader)
                28 -> contentType = nullableStringAdapter.fromJson(reader)
                29 -> {
                    builtinId = stringAdapter.fromJson(reader)
                    if (builtinId == null) {
                        throw Util.unexpectedNull("builtinId", "builtinId", reader)
                    }
                    mask0 = mask0 and 0x20000000.inv()
                }
                30 -> {
                    defaultInInventory = booleanAdapter.fromJson(reader)
                    if (defaultInInventory == null) {
                        throw Util.unexpectedNull("defaultInInventory", "defaultInInventory", reader)
                    }
                    mask0 = mask0 and 0x40000000.inv()
                }
                31 -> {
                    paid = booleanAdapter.fromJson(reader)
                    if (paid == null) throw Util.unexpectedNull("paid", "paid", reader)
                    // 0x80000000 does not fit in an Int, so Kotlin types the literal as Long.
                    // toInt() yields Int.MIN_VALUE, which has only bit 31 set, and its inverse
                    // clears just the sign bit.
                    mask0 = mask0 and 0x80000000.toInt().inv()
                }
                -1 -> {
                    // Unknown keys are skipped, name then value, so extra fields in the payload
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, leaving the reader positioned after this object
        // for any enclosing adapter.
        reader.endObject()
        // Every defaulted property was present: call the primary constructor directly
        if (mask0 == 0x1E3F7FF7) {
            // Reaching this branch means every defaulted property was read and each read already
            // rejected null, so the !! assertions hold; the other required properties still go
            // through missingProperty checks.
            return ScpAssetModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                modified = modified ?: throw Util.missingProperty("modified", "modified", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                subNames = subNames!!,
                thumbnail = thumbnail,
                thumbnailColor = thumbnailColor,
                types = types ?: throw Util.missingProperty("types_", "types", reader),
                defaultAssetType = defaultAssetType,
                brushType = brushType,
                mosaicType = mosaicType,
                downloadType = downloadType,
                version = version ?: throw Util.missingProperty("version", "version", reader),
                provider = provider,
                assetKeyName = assetKeyName,
                vipType = vipType ?: throw Util.missingProperty("vipType", "vipType", reader),
                paddingImage = paddingImage!!,
                newmarkStartDate = newmarkStartDate,
                newmarkEndDate = newmarkEndDate,
                hotmarkStartDate = hotmarkStartDate,
                hotmarkEndDate = hotmarkEndDate,
                comparePreview = comparePreview,
                screenCaptureMode = screenCaptureMode,
                beforeThumbnailType = beforeThumbnailType!!,
                tooltipBanner = tooltipBanner!!,
                galleryGuideSlt = galleryGuideSlt!!,
                showOnlyOnAssetStore = showOnlyOnAssetStore ?: throw Util.missingProperty("showOnlyOnAssetStore", "showOnlyOnAssetStore", reader),
                mediaAssets = mediaAssets ?: throw Util.missingProperty("mediaAssets", "mediaAssets", reader),
                defaultColor = defaultColor,
                contentType = contentType,
                builtinId = builtinId!!,
                defaultInInventory = defaultInInventory!!,
                paid = paid!!,
            )
        }

        // The lookup lists the 32 property types in declaration order, then the Int mask and the
        // marker type that Kotlin appends to a constructor with default arguments. Primitive and
        // boxed classes must match ScpAssetModel exactly, otherwise getDeclaredConstructor throws
        // NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = cachedConstructor
            ?: ScpAssetModel::class.java.getDeclaredConstructor(
                Long::class.java,
                Long::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                VipType::class.java,
                Boolean::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                ScpBeforeThumbnailType::class.java,
                ScpTooltipBanner::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { cachedConstructor = it }
        // Arguments follow the same order. Each defaulted slot carries either the value read or a
        // null or false placeholder, which the constructor replaces with the default because its
        // bit in mask0 is set; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            modified ?: throw Util.missingProperty("modified", "modified", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            subNames,
            thumbnail,
            thumbnailColor,
            types ?: throw Util.missingProperty("types_", "types", reader),
            defaultAssetType,
            brushType,
            mosaicType,
            downloadType,
            version ?: throw Util.missingProperty("version", "version", reader),
            provider,
            assetKeyName,
            vipType ?: throw Util.missingProperty("vipType", "vipType", reader),
            paddingImage,
            newmarkStartDate,
            newmarkEndDate,
            hotmarkStartDate,
            hotmarkEndDate,
            comparePreview,
            screenCaptureMode,
            beforeThumbnailType,
            tooltipBanner,
            galleryGuideSlt,
            showOnlyOnAssetStore ?: throw Util.missingProperty("showOnlyOnAssetStore", "showOnlyOnAssetStore", reader),
            mediaAssets ?: throw Util.missingProperty("mediaAssets", "mediaAssets", reader),
            defaultColor,
            contentType,
            builtinId,
            defaultInInventory,
            paid,
            mask0,
            null,
        )
    }

    /**
     * Writes one key per property in options order, each through the same sub-adapter used to read
     * it.
     */
    override fun toJson(writer: JsonWriter, value_: ScpAssetModel?) {
        // Null is rejected here rather than written as JSON null; wrapping with nullSafe() handles
        // null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("modified")
        longAdapter.toJson(writer, value_.modified)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("subNames")
        stringAdapter.toJson(writer, value_.subNames)
        writer.name("thumbnail")
        // Nullable properties go through nullable adapters, which emit JSON null for a null value;
        // whether the key then appears depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.thumbnail)
        writer.name("thumbnailColor")
        nullableStringAdapter.toJson(writer, value_.thumbnailColor)
        writer.name("types")
        listOfStringAdapter.toJson(writer, value_.types)
        writer.name("defaultAssetType")
        nullableStringAdapter.toJson(writer, value_.defaultAssetType)
        writer.name("brushType")
        nullableStringAdapter.toJson(writer, value_.brushType)
        writer.name("mosaicType")
        nullableStringAdapter.toJson(writer, value_.mosaicType)
        writer.name("downloadType")
        nullableStringAdapter.toJson(writer, value_.downloadType)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        writer.name("assetKeyName")
        nullableStringAdapter.toJson(writer, value_.assetKeyName)
        writer.name("vipType")
        vipTypeAdapter.toJson(writer, value_.vipType)
        writer.name("paddingImage")
        booleanAdapter.toJson(writer, value_.paddingImage)
        writer.name("newmarkStartDate")
        nullableLongAdapter.toJson(writer, value_.newmarkStartDate)
        writer.name("newmarkEndDate")
        nullableLongAdapter.toJson(writer, value_.newmarkEndDate)
        writer.name("hotmarkStartDate")
        nullableLongAdapter.toJson(writer, value_.hotmarkStartDate)
        writer.name("hotmarkEndDate")
        nullableLongAdapter.toJson(writer, value_.hotmarkEndDate)
        writer.name("comparePreview")
        nullableBooleanAdapter.toJson(writer, value_.comparePreview)
        writer.name("screenCaptureMode")
        nullableBooleanAdapter.toJson(writer, value_.screenCaptureMode)
        writer.name("beforeThumbnailType")
        beforeThumbnailTypeAdapter.toJson(writer, value_.beforeThumbnailType)
        writer.name("tooltipBanner")
        tooltipBannerAdapter.toJson(writer, value_.tooltipBanner)
        writer.name("galleryGuideSlt")
        stringAdapter.toJson(writer, value_.galleryGuideSlt)
        writer.name("showOnlyOnAssetStore")
        booleanAdapter.toJson(writer, value_.showOnlyOnAssetStore)
        writer.name("mediaAssets")
        mediaAssetsListAdapter.toJson(writer, value_.mediaAssets)
        writer.name("defaultColor")
        nullableStringAdapter.toJson(writer, value_.defaultColor)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("builtinId")
        stringAdapter.toJson(writer, value_.builtinId)
        writer.name("defaultInInventory")
        booleanAdapter.toJson(writer, value_.defaultInInventory)
        writer.name("paid")
        booleanAdapter.toJson(writer, value_.paid)
        writer.endObject()
    }

    /**
     * The builder is preallocated with capacity 35, and the result reads
     * GeneratedJsonAdapter(ScpAssetModel).
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ScpAssetModel").append(')')
    }
}
