/*
 * Converts SanFloatingBannerDto, a record of 22 numbers, strings, lists and a nested
 * BannerContentDto, to and from JSON, handing each value to an adapter chosen by its type and
 * nullability. fromJson accepts keys in any order and throws on a JSON null only for non-nullable
 * properties. It clears one mask0 bit per key seen. A fully populated object goes straight to the
 * constructor; any missing key routes it through a cached reflective defaults constructor. toJson
 * writes all 22 keys back in options order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SanFloatingBannerDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SanFloatingBannerDto>() {
    /**
     * Index n here is matched by branch n in fromJson and clears bit 1 shl n. That runs from
     * priority (1) to minDeviceLevel (2097152, which is 1 shl 21). Adding or moving a name must
     * shift the branch, the bit and the 0xffc00000 test together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("priority",
    "countDownTime", "popupFiles", "vipSegmentTags", "bannerContent",
    "name", "id", "startTime", "app", "displayClearCount", "displayGap",
    "displayClear", "updateTextShowMaxVersion", "vipTargetType", "displayPosition",
    "pushStatus", "endTime", "androidAppVersionEnd", "androidAppVersionStart",
    "androidVersionEnd", "androidVersionStart", "minDeviceLevel")

    /**
     * Primitive Int and Long adapters serve the required numbers. The javaObjectType adapters
     * below let countDownTime and displayClearCount hold null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
    "priority")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
    emptySet(), "countDownTime")

    /**
     * Types.newParameterizedType builds the full List of SanFilesDto type, so Moshi resolves an
     * adapter for that element type rather than for a raw List.
     */
    private val listOfSanFilesDtoAdapter: JsonAdapter<List<SanFilesDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
    SanFilesDto::class.java), emptySet(), "popupFiles")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
    String::class.java), emptySet(), "vipSegmentTags")

    /**
     * Typed nullable, so a JSON null for bannerContent is kept rather than rejected.
     */
    private val bannerContentDtoAdapter: JsonAdapter<BannerContentDto?> =
            moshi.adapter(BannerContentDto::class.java, emptySet(), "bannerContent")

    /**
     * Serves every required string. Each use in fromJson is followed by its own null check;
     * nullable strings use nullableStringAdapter instead.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(NullToEmptyString()),
    "name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
    "startTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
    "displayClearCount")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(),
    "displayClear")

    /**
     * Volatile, so a constructor stored by one thread is visible to others. Concurrent first
     * parses may each look it up and store it.
     */
    @Volatile
    private var constructorCache: Constructor<SanFloatingBannerDto>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SanFloatingBannerDto").append(')') }

    override fun fromJson(reader: JsonReader): SanFloatingBannerDto {
        // The four primitive-typed properties start at zero, not null, because newInstance cannot
        // pass null to a primitive parameter. An absent key leaves the zero in place, and its
        // still-set bit makes the constructor apply the declared default.
        var priority: Int? = 0
        var startTime: Long? = 0L
        reader.beginObject()
        var countDownTime: Long? = null
        var popupFiles: List<SanFilesDto>? = null
        var vipSegmentTags: List<String>? = null
        var bannerContent: BannerContentDto? = null
        var name: String? = null
        var id: String? = null
        var app: String? = null
        var displayClearCount: Int? = null
        var displayGap: Long? = 0L
        var displayClear: String? = null
        var updateTextShowMaxVersion: String? = null
        var vipTargetType: String? = null
        var displayPosition: String? = null
        var pushStatus: String? = null
        var endTime: Long? = 0L
        var androidAppVersionEnd: String? = null
        var androidAppVersionStart: String? = null
        var androidVersionEnd: String? = null
        var androidVersionStart: String? = null
        var minDeviceLevel: String? = null
        // Every bit starts set. Bits 0 to 21 are cleared as their keys are read; bits 22 to 31 are
        // never touched.
        var mask0 = -1
        while (reader.hasNext()) {
            // Names not in options give -1 and leave every variable and bit untouched. A repeated
            // key overwrites its earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Read through the primitive Int adapter and still checked for null, so a JSON
                    // null here aborts the parse.
                    priority = intAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority", "priority", reader)
                    }
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // Nullable properties skip the null check but still clear their bit. An
                    // explicit JSON null therefore reaches the constructor as null instead of
                    // being replaced by the default.
                    countDownTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    popupFiles = listOfSanFilesDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    vipSegmentTags = listOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    // The nested object is parsed entirely by the BannerContentDto adapter, so its
                    // own required-key and null rules apply inside it.
                    bannerContent = bannerContentDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    // name, id, app and the other required strings throw what Util.unexpectedNull returns on a
                    // JSON null, naming the key.
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    startTime = longAdapter.fromJson(reader)
                    if (startTime == null) {
                        throw Util.unexpectedNull("startTime", "startTime",
                            reader)
                    }
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    app = stringAdapter.fromJson(reader)
                    if (app == null) {
                        throw Util.unexpectedNull("app", "app", reader)
                    }
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    displayClearCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    // displayGap is required like startTime and endTime: a null throws, and an
                    // absent key keeps the zero seeded above.
                    displayGap = longAdapter.fromJson(reader)
                    if (displayGap == null) {
                        throw Util.unexpectedNull("displayGap", "displayGap",
                            reader)
                    }
                    mask0 = mask0 and (1024.inv())
                }
                11 -> {
                    displayClear = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2048.inv())
                }
                12 -> {
                    updateTextShowMaxVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4096.inv())
                }
                13 -> {
                    vipTargetType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8192.inv())
                }
                14 -> {
                    // displayPosition sits among nullable strings but is required, so a JSON null
                    // here throws.
                    displayPosition = stringAdapter.fromJson(reader)
                    if (displayPosition == null) {
                        throw Util.unexpectedNull("displayPosition",
                            "displayPosition", reader)
                    }
                    mask0 = mask0 and (16384.inv())
                }
                15 -> {
                    pushStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32768.inv())
                }
                16 -> {
                    endTime = longAdapter.fromJson(reader)
                    if (endTime == null) {
                        throw Util.unexpectedNull("endTime", "endTime",
                            reader)
                    }
                    mask0 = mask0 and (65536.inv())
                }
                17 -> {
                    androidAppVersionEnd = stringAdapter.fromJson(reader)
                    if (androidAppVersionEnd == null) {
                        throw Util.unexpectedNull("androidAppVersionEnd",
                            "androidAppVersionEnd", reader)
                    }
                    mask0 = mask0 and (131072.inv())
                }
                18 -> {
                    androidAppVersionStart = stringAdapter.fromJson(reader)
                    if (androidAppVersionStart == null) {
                        throw Util.unexpectedNull("androidAppVersionStart",
                            "androidAppVersionStart", reader)
                    }
                    mask0 = mask0 and (262144.inv())
                }
                19 -> {
                    androidVersionEnd = stringAdapter.fromJson(reader)
                    if (androidVersionEnd == null) {
                        throw Util.unexpectedNull("androidVersionEnd",
                            "androidVersionEnd", reader)
                    }
                    mask0 = mask0 and (524288.inv())
                }
                20 -> {
                    androidVersionStart = stringAdapter.fromJson(reader)
                    if (androidVersionStart == null) {
                        throw Util.unexpectedNull("androidVersionStart",
                            "androidVersionStart", reader)
                    }
                    mask0 = mask0 and (1048576.inv())
                }
                21 -> {
                    minDeviceLevel = stringAdapter.fromJson(reader)
                    if (minDeviceLevel == null) {
                        throw Util.unexpectedNull("minDeviceLevel",
                            "minDeviceLevel", reader)
                    }
                    mask0 = mask0 and (2097152.inv())
                }
            }
        }
        reader.endObject()
        // 0xffc00000 is -1 with its low 22 bits cleared, so this branch runs only when all 22 keys
        // were read at least once. The null checks on required keys make the casts hold.
        if (mask0 == 0xffc00000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return SanFloatingBannerDto(
                priority = priority as Int,
                countDownTime = countDownTime,
                popupFiles = popupFiles,
                vipSegmentTags = vipSegmentTags,
                bannerContent = bannerContent,
                name = name as String,
                id = id as String,
                startTime = startTime as Long,
                app = app as String,
                displayClearCount = displayClearCount,
                displayGap = displayGap as Long,
                displayClear = displayClear,
                updateTextShowMaxVersion = updateTextShowMaxVersion,
                vipTargetType = vipTargetType,
                displayPosition = displayPosition as String,
                pushStatus = pushStatus,
                endTime = endTime as Long,
                androidAppVersionEnd = androidAppVersionEnd as String,
                androidAppVersionStart = androidAppVersionStart as String,
                androidVersionEnd = androidVersionEnd as String,
                androidVersionStart = androidVersionStart as String,
                minDeviceLevel = minDeviceLevel as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SanFloatingBannerDto> =
                    this.constructorCache ?: SanFloatingBannerDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Long::class.javaObjectType, List::class.java, List::class.java,
                    BannerContentDto::class.java,
                String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                    Int::class.javaObjectType,
                Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            // The lookup lists the 22 property types in declaration order, then an Int for the
            // mask, then Util.DEFAULT_CONSTRUCTOR_MARKER, and is cached after the first call. For example, if only
            // countDownTime is absent, mask0 is 0xffc00000 or 2. Its set bit 2 makes the defaults
            // constructor use countDownTime's declared default, while every other argument is
            // taken as read. The trailing null fills the last parameter.
            return localConstructor.newInstance(
                priority,
                countDownTime,
                popupFiles,
                vipSegmentTags,
                bannerContent,
                name,
                id,
                startTime,
                app,
                displayClearCount,
                displayGap,
                displayClear,
                updateTextShowMaxVersion,
                vipTargetType,
                displayPosition,
                pushStatus,
                endTime,
                androidAppVersionEnd,
                androidAppVersionStart,
                androidVersionEnd,
                androidVersionStart,
                minDeviceLevel,
                mask0,
                null
            )
        }
    }

    /**
     * Rejects a null value instead of writing one. It then emits all 22 keys in options order, so
     * output read back through fromJson takes the direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: SanFloatingBannerDto?) {
        if (value_ === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("countDownTime")
        // Nullable properties go through their nullable adapters, so a null value is handed on
        // instead of raising the required-value error.
        nullableLongAdapter.toJson(writer, value_.countDownTime)
        writer.name("popupFiles")
        listOfSanFilesDtoAdapter.toJson(writer, value_.popupFiles)
        writer.name("vipSegmentTags")
        listOfStringAdapter.toJson(writer, value_.vipSegmentTags)
        writer.name("bannerContent")
        // The nested banner is written by the same adapter that reads it, so its keys follow
        // BannerContentDto's order.
        bannerContentDtoAdapter.toJson(writer, value_.bannerContent)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("startTime")
        longAdapter.toJson(writer, value_.startTime)
        writer.name("app")
        stringAdapter.toJson(writer, value_.app)
        writer.name("displayClearCount")
        nullableIntAdapter.toJson(writer, value_.displayClearCount)
        writer.name("displayGap")
        longAdapter.toJson(writer, value_.displayGap)
        writer.name("displayClear")
        nullableStringAdapter.toJson(writer, value_.displayClear)
        writer.name("updateTextShowMaxVersion")
        nullableStringAdapter.toJson(writer, value_.updateTextShowMaxVersion)
        writer.name("vipTargetType")
        nullableStringAdapter.toJson(writer, value_.vipTargetType)
        writer.name("displayPosition")
        stringAdapter.toJson(writer, value_.displayPosition)
        writer.name("pushStatus")
        nullableStringAdapter.toJson(writer, value_.pushStatus)
        writer.name("endTime")
        longAdapter.toJson(writer, value_.endTime)
        writer.name("androidAppVersionEnd")
        stringAdapter.toJson(writer, value_.androidAppVersionEnd)
        writer.name("androidAppVersionStart")
        stringAdapter.toJson(writer, value_.androidAppVersionStart)
        writer.name("androidVersionEnd")
        stringAdapter.toJson(writer, value_.androidVersionEnd)
        writer.name("androidVersionStart")
        stringAdapter.toJson(writer, value_.androidVersionStart)
        writer.name("minDeviceLevel")
        stringAdapter.toJson(writer, value_.minDeviceLevel)
        writer.endObject()
    }
}
