/*
 * Converts StyleResponseItem objects to and from JSON objects with Moshi, handing each property to
 * an adapter for its type. Reading fills one local per key, records in a bit mask which keys
 * appeared, then builds the item either through the primary constructor, when all 23 keys were
 * present, or reflectively through the defaults-taking constructor, so absent keys get the class's
 * default values. The reflective constructor is looked up once and cached in a volatile field
 * shared by later calls. Writing emits all 23 keys in a fixed order.
 */
package com.linecorp.sodacam.android.style.response

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.model.VipType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapters for each property type are obtained once from the supplied Moshi instance and reused
 * for every read and write.
 */
@StabilityInferred(parameters = 0)
class StyleResponseItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StyleResponseItem>() {

    /**
     * The position of each name here is the index selectName returns, and fromJson's branches and
     * bit numbers depend on it, so reordering or inserting names means renumbering every branch
     * and mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "downloadType",
        "thumbnail",
        "thumbnailV2",
        "thumbnailColor",
        "newmarkEndDate",
        "updated",
        "version",
        "name",
        "subName",
        "id",
        "type",
        "screenCaptureMode",
        "forMarketing",
        "sound",
        "mission",
        "extension",
        "contentType",
        "smartBlur",
        "engineVersion",
        "adjustableDistortion",
        "distortionCompareButton",
        "vipContent",
        "vipType",
    )

    /**
     * One nullable String adapter serves every String property in both directions.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "downloadType")

    /**
     * The boxed Long type lets the Long properties hold null.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "newmarkEndDate")

    /**
     * The primitive boolean type is used, so fromJson checks each boolean read itself and rejects
     * a JSON null for those keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "screenCaptureMode")

    private val missionTypeAdapter: JsonAdapter<MissionType> =
        moshi.adapter(MissionType::class.java, emptySet(), "mission")

    private val styleExtensionAdapter: JsonAdapter<StyleExtension?> =
        moshi.adapter(StyleExtension::class.java, emptySet(), "extension")

    private val contentTypeAdapter: JsonAdapter<SodaStickerContentType?> =
        moshi.adapter(SodaStickerContentType::class.java, emptySet(), "contentType")
    private val vipTypeAdapter: JsonAdapter<VipType?> =
        moshi.adapter(VipType::class.java, emptySet(), "vipType")

    /**
     * Set after the first reflective lookup; volatile so a constructor stored by one thread is
     * seen by others, and if two threads look it up at once the later store wins.
     */
    @Volatile
    private var constructorCache: Constructor<StyleResponseItem>? = null

    /**
     * Reads one JSON object; an explicit null for a boolean or for mission throws, while any key
     * may be missing and then takes the class default.
     */
    override fun fromJson(reader: JsonReader): StyleResponseItem {

        var downloadType: String? = null
        var thumbnail: String? = null
        var thumbnailV2: String? = null
        var thumbnailColor: String? = null
        var newmarkEndDate: Long? = null
        var updated: Long? = null
        var version: Long? = null
        var name: String? = null
        var subName: String? = null
        var id: Long? = null
        var type: String? = null
        // Boolean locals start as false rather than null because the reflective constructor takes
        // primitive booleans and cannot receive null; the placeholder is ignored when the mask
        // marks the parameter as defaulted.
        var screenCaptureMode: Boolean? = false
        var forMarketing: Boolean? = false
        var sound: Boolean? = false
        var mission: MissionType? = null
        var extension: StyleExtension? = null
        var contentType: SodaStickerContentType? = null
        var smartBlur: Boolean? = false
        var engineVersion: String? = null
        var adjustableDistortion: Boolean? = false
        var distortionCompareButton: Boolean? = false

        var vipContent: Boolean? = false
        var vipType: VipType? = null

        // Starts with all 32 bits set; each key read clears its own bit, from bit 0 for
        // downloadType up to bit 22 for vipType, so a set bit means that parameter is to take its
        // default.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    downloadType = stringAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value, and clearing an already-cleared
                    // bit changes nothing.
                    mask0 = mask0 and 0x0000001.inv()
                }

                1 -> {
                    thumbnail = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002.inv()
                }

                2 -> {
                    thumbnailV2 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004.inv()
                }

                3 -> {
                    thumbnailColor = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008.inv()
                }

                4 -> {
                    newmarkEndDate = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000010.inv()
                }

                5 -> {
                    updated = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000020.inv()
                }

                6 -> {
                    version = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000040.inv()
                }

                7 -> {
                    name = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000080.inv()
                }

                8 -> {
                    subName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000100.inv()
                }

                9 -> {
                    id = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000200.inv()
                }

                10 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000400.inv()
                }

                11 -> {
                    // A present key with a JSON null fails here with the property name, unlike a
                    // missing key, which leaves the bit set and the default applies.
                    screenCaptureMode = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "screenCaptureMode",
                            "screenCaptureMode",
                            reader
                        )
                    mask0 = mask0 and 0x0000800.inv()
                }

                12 -> {
                    forMarketing = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("forMarketing", "forMarketing", reader)
                    mask0 = mask0 and 0x0001000.inv()
                }

                13 -> {
                    sound = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sound", "sound", reader)
                    mask0 = mask0 and 0x0002000.inv()
                }

                14 -> {
                    // mission is non-nullable, so a null value is rejected even though the key
                    // itself may be omitted.
                    mission = missionTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mission", "mission", reader)
                    mask0 = mask0 and 0x0004000.inv()
                }

                15 -> {
                    extension = styleExtensionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008000.inv()
                }

                16 -> {
                    contentType = contentTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0010000.inv()
                }

                17 -> {
                    smartBlur = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("smartBlur", "smartBlur", reader)
                    mask0 = mask0 and 0x0020000.inv()
                }

                18 -> {
                    engineVersion = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0040000.inv()
                }

                19 -> {
                    adjustableDistortion = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "adjustableDistortion",
                            "adjustableDistortion",
                            reader
                        )
                    mask0 = mask0 and 0x0080000.inv()
                }

                20 -> {
                    distortionCompareButton = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "distortionCompareButton",
                            "distortionCompareButton",
                            reader
                        )
                    mask0 = mask0 and 0x0100000.inv()
                }

                21 -> {
                    vipContent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vipContent", "vipContent", reader)
                    mask0 = mask0 and 0x0200000.inv()
                }
                22 -> {
                    vipType = vipTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0400000.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, whatever shape those
                    // values take.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Only bits 23 to 31 remain set when all 23 keys were read, since the mask starts at -1
        // and keys clear bits 0 to 22 only.
        if (mask0 == 0xff800000.toInt()) {
            // On this path every checked local was assigned a non-null value, so the non-null
            // assertions hold.
            return StyleResponseItem(
                downloadType,
                thumbnail,
                thumbnailV2,
                thumbnailColor,
                newmarkEndDate,
                updated,
                version,
                name,
                subName,
                id,
                type,
                screenCaptureMode!!,
                forMarketing!!,
                sound!!,
                mission!!,
                extension,
                contentType,
                smartBlur!!,
                engineVersion,
                adjustableDistortion!!,
                distortionCompareButton!!,
                vipContent!!,
                vipType
            )
        }

        // The parameter types must match the primary constructor's in order, followed by the Int
        // mask and the marker type that make up the defaults-taking constructor.
        val constructor = constructorCache ?: StyleResponseItem::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            MissionType::class.java,
            StyleExtension::class.java,
            SodaStickerContentType::class.java,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            VipType::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            // Stored only after a successful lookup, so a failed lookup is retried on the next
            // call.
            constructorCache = it
        }

        // Example: JSON holding only name and id clears bits 7 and 9, giving a mask of 0xFFFFFD7F,
        // so every other parameter takes its default and the placeholder values passed for them
        // are ignored; the final null fills the marker parameter.
        return constructor.newInstance(
            downloadType,
            thumbnail,
            thumbnailV2,
            thumbnailColor,
            newmarkEndDate,
            updated,
            version,
            name,
            subName,
            id,
            type,
            screenCaptureMode,
            forMarketing,
            sound,
            mission,
            extension,
            contentType,
            smartBlur,
            engineVersion,
            adjustableDistortion,
            distortionCompareButton,
            vipContent,
            vipType,
            mask0,
            null
        )
    }

    /**
     * A null item is rejected instead of being written as JSON null; each property is written
     * under its key in the same order as the options list.
     */
    override fun toJson(writer: JsonWriter, value: StyleResponseItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("downloadType")
        stringAdapter.toJson(writer, value.downloadType)

        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnail)

        writer.name("thumbnailV2")
        stringAdapter.toJson(writer, value.thumbnailV2)

        writer.name("thumbnailColor")
        stringAdapter.toJson(writer, value.thumbnailColor)

        writer.name("newmarkEndDate")
        longAdapter.toJson(writer, value.newmarkEndDate)

        writer.name("updated")
        longAdapter.toJson(writer, value.updated)

        writer.name("version")
        longAdapter.toJson(writer, value.version)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("subName")
        stringAdapter.toJson(writer, value.subName)

        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("type")
        stringAdapter.toJson(writer, value.type)

        writer.name("screenCaptureMode")
        booleanAdapter.toJson(writer, value.screenCaptureMode)

        writer.name("forMarketing")
        booleanAdapter.toJson(writer, value.forMarketing)

        writer.name("sound")
        booleanAdapter.toJson(writer, value.sound)

        writer.name("mission")
        missionTypeAdapter.toJson(writer, value.mission)

        writer.name("extension")
        styleExtensionAdapter.toJson(writer, value.extension)

        writer.name("contentType")
        contentTypeAdapter.toJson(writer, value.contentType)

        writer.name("smartBlur")
        booleanAdapter.toJson(writer, value.smartBlur)

        writer.name("engineVersion")
        stringAdapter.toJson(writer, value.engineVersion)
        writer.name("adjustableDistortion")
        booleanAdapter.toJson(writer, value.adjustableDistortion)
        writer.name("distortionCompareButton")
        booleanAdapter.toJson(writer, value.distortionCompareButton)
        writer.name("vipContent")
        booleanAdapter.toJson(writer, value.vipContent)
        writer.name("vipType")
        vipTypeAdapter.toJson(writer, value.vipType)

        writer.endObject()
    }

    /**
     * The capacity of 39 equals the output length: 21 characters for the prefix, 17 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("StyleResponseItem").append(')')
    }
}
