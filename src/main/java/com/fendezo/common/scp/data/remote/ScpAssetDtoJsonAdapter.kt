/*
 * Converts between JSON objects and ScpAssetDto values, using adapters obtained once from the
 * given Moshi instance. fromJson matches each key by its index in a fixed name table and keeps
 * every value in a local variable. For nine parameters it also clears one bit in two Int masks
 * when that value is read. If all nine were read, it calls the primary constructor directly;
 * otherwise it looks up, caches and calls the constructor that also takes the masks and a marker,
 * so absent values fall back to their defaults. toJson writes the same 33 keys in table order.
 */
package com.fendezo.common.scp.data.remote

import com.fendezo.common.scp.model.MediaAssets
import com.fendezo.common.scp.model.SubmitImageCount
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All reading state lives in fromJson locals; constructorRef is the only mutable field, and every
 * adapter field is fixed at construction.
 */
class ScpAssetDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ScpAssetDto>() {
    /**
     * Each name's position here is the index selectName returns, and the when branches in fromJson
     * rely on it: inserting a name before "paid" would shift it to index 33, and branch 32 would
     * read the new key into paid.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "modified", "name", "subNames", "thumbnail",
        "thumbnailColor", "types", "defaultAssetType", "brushType",
        "mosaicType", "downloadType", "version", "provider",
        "assetKeyName", "vipType", "paddingImage", "newmarkStartDate",
        "newmarkEndDate", "hotmarkStartDate", "hotmarkEndDate",
        "comparePreview", "screenCaptureMode", "beforeThumbnailType",
        "tooltipBanner", "galleryGuideSlt", "showOnlyOnAssetStore",
        "mediaAssets", "defaultColor", "contentType", "stockImageType",
        "builtinId",
        "defaultInInventory",
        "paid",
    )

    /**
     * Shared by id, modified, newmarkStartDate and hotmarkStartDate; the label passed is only the
     * first property that uses it, and the adapters below follow the same pattern.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subNames")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "types")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "version")

    /**
     * Built from the boxed Boolean class so that a JSON null can come back as null; booleanAdapter
     * below uses the primitive class for the two non-null flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "paddingImage")

    /**
     * Used for the two end dates, which may be null, while the two start dates go through
     * longAdapter and reject null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "newmarkEndDate")

    private val scpTooltipBannerDtoAdapter: JsonAdapter<ScpTooltipBannerDto> =
        moshi.adapter(ScpTooltipBannerDto::class.java, emptySet(), "tooltipBanner")

    /**
     * The element type is resolved through Moshi, so an adapter for MediaAssets must be available
     * from the same Moshi instance.
     */
    private val nullableListOfMediaAssetsAdapter: JsonAdapter<List<MediaAssets>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MediaAssets::class.java), emptySet(), "mediaAssets")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "defaultInInventory")

    /**
     * Caches the reflective constructor used when some defaulted value is absent; it is filled on
     * first need and read without locking, so threads that race may each look it up and store it,
     * and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ScpAssetDto>? = null

    /**
     * Reads exactly one JSON object. Keys not in options are skipped, and a repeated key
     * overwrites the earlier value. It throws on an explicit null for a non-null property, and
     * when id, modified, types or version is absent.
     */
    override fun fromJson(reader: JsonReader): ScpAssetDto {
        // A null local means the key has not been seen, which lets the required keys be told apart
        // from present values after the loop.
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
        var vipType: String? = null
        var paddingImage: Boolean? = null
        // Primitive slots start at a placeholder instead of null; if the key never appears, this
        // 0L is still passed to the defaults constructor, where the set mask bit replaces it with
        // the declared default.
        var newmarkStartDate: Long = 0L
        var newmarkEndDate: Long? = null
        var hotmarkStartDate: Long = 0L
        var hotmarkEndDate: Long? = null
        var comparePreview: Boolean? = null
        var screenCaptureMode: Boolean? = null
        var beforeThumbnailType: String? = null
        var tooltipBanner: ScpTooltipBannerDto? = null
        var galleryGuideSlt: String? = null
        var showOnlyOnAssetStore: Boolean? = null
        var mediaAssets: List<MediaAssets>? = null
        var defaultColor: String? = null
        var contentType: String? = null
        var stockImageType: String? = null
        var builtinId: String? = null
        // Same placeholder rule as the start dates: false is only a filler passed when the key is
        // absent.
        var defaultInInventory = false
        var paid = false
        // A cleared bit marks a defaulted parameter whose value was read from the JSON.
        var mask0 = -1
        // Covers parameters from index 32 on: bit 0 is paid, and bits 1 to 3 belong to the three
        // trailing parameters that this adapter never reads.
        var mask1 = -1

        // Fails if the next token is not an object, for example a JSON array or a bare string.
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 and leaves the unmatched name unread.
            when (reader.selectName(options)) {
                // id is required and has no mask bit: an explicit null fails here, while a missing
                // key fails only after the loop.
                0 -> id = longAdapter.fromJson(reader).also { if (it == null) throw Util.unexpectedNull("id", "id", reader) }
                1 -> modified = longAdapter.fromJson(reader).also { if (it == null) throw Util.unexpectedNull("modified", "modified", reader) }
                2 -> {
                    name = stringAdapter.fromJson(reader).also { if (it == null) throw Util.unexpectedNull("name", "name", reader) }
                    // Clears bit 2, matching name as parameter 2: -1 AND 0xfffffffb gives
                    // 0xfffffffb, the other bits are untouched, and a repeated key clears nothing
                    // new.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> subNames = nullableStringAdapter.fromJson(reader)
                4 -> thumbnail = nullableStringAdapter.fromJson(reader)
                5 -> thumbnailColor = nullableStringAdapter.fromJson(reader)
                6 -> types =
                    listOfStringAdapter.fromJson(reader).also { if (it == null) throw Util.unexpectedNull("types_", "types", reader) }
                7 -> defaultAssetType = nullableStringAdapter.fromJson(reader)
                8 -> brushType = nullableStringAdapter.fromJson(reader)
                9 -> mosaicType = nullableStringAdapter.fromJson(reader)
                10 -> downloadType = nullableStringAdapter.fromJson(reader)
                11 -> version =
                    intAdapter.fromJson(reader).also { if (it == null) throw Util.unexpectedNull("version", "version", reader) }
                12 -> provider = nullableStringAdapter.fromJson(reader)
                13 -> assetKeyName = nullableStringAdapter.fromJson(reader)
                14 -> vipType = nullableStringAdapter.fromJson(reader)
                // Nullable properties without a mask bit store whatever is read, so a JSON null
                // and an absent key both end up passing null.
                15 -> paddingImage = nullableBooleanAdapter.fromJson(reader)
                16 -> {
                    newmarkStartDate = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("newmarkStartDate", "newmarkStartDate", reader)
                    // Bit 16 for parameter 16; the Elvis form fails on null just as the also check
                    // used for id does.
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> newmarkEndDate = nullableLongAdapter.fromJson(reader)
                18 -> {
                    hotmarkStartDate = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hotmarkStartDate", "hotmarkStartDate", reader)
                    // Bit 18 for parameter 18.
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> hotmarkEndDate = nullableLongAdapter.fromJson(reader)
                20 -> comparePreview = nullableBooleanAdapter.fromJson(reader)
                21 -> screenCaptureMode = nullableBooleanAdapter.fromJson(reader)
                22 -> {
                    beforeThumbnailType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("beforeThumbnailType", "beforeThumbnailType", reader)
                    // Bit 22 for parameter 22.
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    tooltipBanner = scpTooltipBannerDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tooltipBanner", "tooltipBanner", reader)
                    // Bit 23; the nested banner object is consumed entirely by its own adapter
                    // before this branch ends.
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    galleryGuideSlt = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("galleryGuideSlt", "galleryGuideSlt", reader)
                    // Bit 24 for parameter 24.
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> showOnlyOnAssetStore = nullableBooleanAdapter.fromJson(reader)
                // A JSON null for the list is kept as null.
                26 -> mediaAssets = nullableListOfMediaAssetsAdapter.fromJson(reader)
                27 -> defaultColor = nullableStringAdapter.fromJson(reader)
                28 -> contentType = nullableStringAdapter.fromJson(reader)
                29 -> stockImageType = nullableStringAdapter.fromJson(reader)
                30 -> {
                    builtinId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("builtinId", "builtinId", reader)
                    // Bit 30 for parameter 30.
                    mask0 = mask0 and 0xbfffffff.toInt()
                }
                31 -> {
                    defaultInInventory =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("defaultInInventory", "defaultInInventory", reader)
                    // Bit 31 for parameter 31; 0x7fffffff already fits in an Int, so no toInt
                    // conversion is needed.
                    mask0 = mask0 and 0x7fffffff
                }
                32 -> {
                    paid =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("paid", "paid", reader)
                    // paid is parameter 32, the first that does not fit in mask0, so it clears bit
                    // 32 - 32 = 0 of mask1.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes the unmatched key that selectName left in place, then
                    // skipValue discards its value, including nested objects and arrays.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; construction runs only afterwards, so the reader is left
        // just past the whole object.
        reader.endObject()

        // Every defaulted parameter was present, so the primary constructor can be called directly.
        if (mask0 == 0x3e3afffb && mask1 == 0xfffffffe.toInt()) {
            // Equality with 0x3e3afffb means bits 2, 16, 18, 22, 23, 24, 30 and 31 were all
            // cleared from 0xffffffff: for example, the mask is 0xfffffffb after name and
            // 0xfffafffb after both start dates. No other bits are ever touched. The as casts
            // cannot fail here, because a bit is cleared only after a non-null read. Leaving out
            // the three trailing parameters lets Kotlin supply their defaults, and missing
            // required keys still throw.
            return ScpAssetDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                modified = modified ?: throw Util.missingProperty("modified", "modified", reader),
                name = name as String,
                subNames = subNames,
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
                vipType = vipType,
                paddingImage = paddingImage,
                newmarkStartDate = newmarkStartDate,
                newmarkEndDate = newmarkEndDate,
                hotmarkStartDate = hotmarkStartDate,
                hotmarkEndDate = hotmarkEndDate,
                comparePreview = comparePreview,
                screenCaptureMode = screenCaptureMode,
                beforeThumbnailType = beforeThumbnailType as String,
                tooltipBanner = tooltipBanner as ScpTooltipBannerDto,
                galleryGuideSlt = galleryGuideSlt as String,
                showOnlyOnAssetStore = showOnlyOnAssetStore,
                mediaAssets = mediaAssets,
                defaultColor = defaultColor,
                contentType = contentType,
                stockImageType = stockImageType,
                builtinId = builtinId as String,
                defaultInInventory = defaultInInventory,
                paid = paid,
            )
        }

        // Otherwise use the synthetic defaults constructor, passing the masks so missing values get their defaults.
        val localConstructor: Constructor<ScpAssetDto> = this.constructorRef
            ?: ScpAssetDto::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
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
                String::class.java,
                Boolean::class.javaObjectType,
                Long::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Long::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                ScpTooltipBannerDto::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                SubmitImageCount::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }

        // Arguments must follow the getDeclaredConstructor order exactly: 36 parameters, then
        // mask0, mask1 and a null marker. A value whose mask bit is still set is discarded in
        // favour of its default.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            modified ?: throw Util.missingProperty("modified", "modified", reader),
            name,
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
            vipType,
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
            showOnlyOnAssetStore,
            mediaAssets,
            defaultColor,
            contentType,
            stockImageType,
            builtinId,
            defaultInInventory,
            paid,
            // beforeThumbnail, afterThumbnail and submitImageCount are not read: their bits in mask1 stay set, so
            // they take their defaults.
            "",
            "",
            null,
            mask0,
            mask1,
            null,
        )
    }

    /**
     * Writes one object holding every property; value_ itself must not be null. The three trailing
     * constructor parameters are never written, so a round trip through this adapter leaves them
     * at their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: ScpAssetDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, which keeps output stable between calls; fromJson
        // itself accepts keys in any order.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("modified")
        longAdapter.toJson(writer, value_.modified)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("subNames")
        nullableStringAdapter.toJson(writer, value_.subNames)
        writer.name("thumbnail")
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
        nullableStringAdapter.toJson(writer, value_.vipType)
        writer.name("paddingImage")
        // Nullable values go to their nullable adapters, so whether a null appears in the output
        // depends on the writer's serializeNulls setting.
        nullableBooleanAdapter.toJson(writer, value_.paddingImage)
        writer.name("newmarkStartDate")
        longAdapter.toJson(writer, value_.newmarkStartDate)
        writer.name("newmarkEndDate")
        nullableLongAdapter.toJson(writer, value_.newmarkEndDate)
        writer.name("hotmarkStartDate")
        longAdapter.toJson(writer, value_.hotmarkStartDate)
        writer.name("hotmarkEndDate")
        nullableLongAdapter.toJson(writer, value_.hotmarkEndDate)
        writer.name("comparePreview")
        nullableBooleanAdapter.toJson(writer, value_.comparePreview)
        writer.name("screenCaptureMode")
        nullableBooleanAdapter.toJson(writer, value_.screenCaptureMode)
        writer.name("beforeThumbnailType")
        stringAdapter.toJson(writer, value_.beforeThumbnailType)
        writer.name("tooltipBanner")
        // Delegates the nested banner object to its own adapter, which must accept the value
        // non-null.
        scpTooltipBannerDtoAdapter.toJson(writer, value_.tooltipBanner)
        writer.name("galleryGuideSlt")
        stringAdapter.toJson(writer, value_.galleryGuideSlt)
        writer.name("showOnlyOnAssetStore")
        nullableBooleanAdapter.toJson(writer, value_.showOnlyOnAssetStore)
        writer.name("mediaAssets")
        nullableListOfMediaAssetsAdapter.toJson(writer, value_.mediaAssets)
        writer.name("defaultColor")
        nullableStringAdapter.toJson(writer, value_.defaultColor)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("stockImageType")
        nullableStringAdapter.toJson(writer, value_.stockImageType)
        writer.name("builtinId")
        stringAdapter.toJson(writer, value_.builtinId)
        writer.name("defaultInInventory")
        booleanAdapter.toJson(writer, value_.defaultInInventory)
        writer.name("paid")
        booleanAdapter.toJson(writer, value_.paid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ScpAssetDto" + ")"
}
