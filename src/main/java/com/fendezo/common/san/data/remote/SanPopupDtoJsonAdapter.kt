/*
 * Converts JSON objects to and from SanPopupDto through Moshi, handing each property to an adapter
 * taken from the Moshi instance passed in. Reading matches each key against a fixed table of 30
 * names, stores the value in a local and clears that property's bit in an Int mask; unknown keys
 * are skipped. When every key was seen, the primary constructor is called directly. Otherwise a
 * reflective constructor that takes the mask is looked up once, cached in a volatile field, and
 * used so the class's own defaults fill the absent properties. Writing emits all 30 properties in
 * table order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All delegate adapters are resolved once, when this adapter is constructed, from the supplied
 * Moshi instance. Any custom adapter, including one for the NullToEmptyString qualifier, must
 * already be available from that instance or construction fails.
 */
class SanPopupDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SanPopupDto>() {

    /**
     * The position of each name in this table is the index selectName returns. fromJson uses that
     * index both for its when branch and for the mask bit it clears, so name k maps to bit k and
     * the thirty names occupy bits 0 through 29. Inserting or reordering a name here requires
     * shifting every branch and mask constant below to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "androidAppVersionEnd",
        "androidAppVersionStart",
        "androidVersionEnd",
        "androidVersionStart",
        "app",
        "body",
        "displayGap",
        "endTime",
        "id",
        "minDeviceLevel",
        "name",
        "startTime",
        "status",
        "title",
        "valid",
        "buttons",
        "popupFiles",
        "priority",
        "displayClear",
        "displayClearCount",
        "updateTextShowMaxVersion",
        "vipTargetType",
        "displayPosition",
        "releaseDate",
        "customParameters",
        "closeButtonOn",
        "closeButtonType",
        "noButtonSetting",
        "pushStatus",
        "vipSegmentTags"
    )

    /**
     * Serves the four android version fields, which stay nullable in the DTO. The
     * NullToEmptyString qualifier makes Moshi pick whatever adapter is registered for that
     * annotation, so that adapter decides how a JSON null is handled.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        setOf(NullToEmptyString()), "androidAppVersionEnd"
    )

    /**
     * Same type and qualifier as nullableStringAdapter but typed non-null. It serves app, body,
     * id, minDeviceLevel, name, status, title, valid and closeButtonType, and fromJson still
     * checks each result and throws if it comes back null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(NullToEmptyString()), "app"
    )

    /**
     * Long::class.java is the primitive long type, so this adapter backs the non-null displayGap,
     * endTime, startTime and releaseDate properties. fromJson rejects a null result from it with
     * unexpectedNull.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet<Annotation>(), "displayGap"
    )

    private val listOfButtonDtoAdapter: JsonAdapter<List<ButtonDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ButtonDto::class.java),
        emptySet<Annotation>(),
        "buttons"
    )

    private val listOfSanFilesDtoAdapter: JsonAdapter<List<SanFilesDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SanFilesDto::class.java),
        emptySet<Annotation>(),
        "popupFiles"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet<Annotation>(),
        "priority"
    )

    /**
     * Plain String adapter with no qualifier, used for the optional text fields displayClear,
     * updateTextShowMaxVersion, vipTargetType, displayPosition and pushStatus. A value it returns
     * as null is stored as null.
     */
    private val unqualifiedNullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(),
        "displayClear"
    )

    /**
     * javaObjectType requests the boxed Integer adapter so that displayClearCount can hold null.
     * intAdapter, by contrast, serves the primitive priority.
     */
    private val intNullableAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet<Annotation>(),
        "displayClearCount"
    )

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java
        ),
        emptySet<Annotation>(),
        "customParameters"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet<Annotation>(),
        "closeButtonOn"
    )

    private val nullableNoButtonSettingAdapter: JsonAdapter<NoButtonSetting> = moshi.adapter(
        NoButtonSetting::class.java,
        emptySet<Annotation>(),
        "noButtonSetting"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet<Annotation>(),
        "vipSegmentTags"
    )

    @Volatile
    private var constructorRef: Constructor<SanPopupDto>? = null

    /**
     * Label returned when the adapter itself is printed, for example while inspecting adapters
     * during debugging.
     */
    override fun toString(): String = "GeneratedJsonAdapter(SanPopupDto)"

    /**
     * Reads one JSON object and builds a SanPopupDto. It throws through Util.unexpectedNull when a
     * non-null property gets a null result, and exceptions from a delegate adapter or from the
     * reflective constructor propagate to the caller.
     */
    override fun fromJson(reader: JsonReader): SanPopupDto {
        var androidAppVersionEnd: String? = null
        var androidAppVersionStart: String? = null
        var androidVersionEnd: String? = null
        var androidVersionStart: String? = null
        var app: String? = null
        var body: String? = null
        // Primitive-backed properties start at 0L, 0 or false rather than null because, on the
        // reflective path, newInstance unboxes them into primitive parameters, and a null there
        // would make it throw. When the key is absent, the mask bit tells the constructor to
        // ignore this placeholder and use the declared default.
        var displayGap: Long? = 0L
        var endTime: Long? = 0L
        var id: String? = null
        var minDeviceLevel: String? = null
        var name: String? = null
        var startTime: Long? = 0L
        var status: String? = null
        var title: String? = null
        var valid: String? = null
        var buttons: List<ButtonDto>? = null
        var popupFiles: List<SanFilesDto>? = null
        var priority: Int? = 0
        var displayClear: String? = null
        var displayClearCount: Int? = null
        var updateTextShowMaxVersion: String? = null
        var vipTargetType: String? = null
        var displayPosition: String? = null
        var releaseDate: Long? = 0L
        var customParameters: Map<String, String>? = null
        var closeButtonOn: Boolean? = false
        var closeButtonType: String? = null
        var noButtonSetting: NoButtonSetting? = null
        var pushStatus: String? = null
        var vipSegmentTags: List<String>? = null

        // -1 sets all 32 bits, and each recognized key clears its own bit, so any bit still set at
        // the end marks a property the JSON never supplied. Bits 30 and 31 belong to no property
        // and stay set, which is why a fully populated object ends with 0xC0000000.
        var mask: Int = -1

        // The next token must be the start of an object; anything else at this position makes
        // beginObject throw before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value. Its bit is already clear, so the
            // outcome equals a single occurrence carrying the last value.
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name must be skipped
                    // before its value. Both steps are needed to keep the reader positioned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A null result is stored as given and still clears the bit. For nullable
                    // properties, a present key yielding null therefore stays null, while an
                    // absent key falls back to the class default.
                    androidAppVersionEnd = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0, matching index 0 in options. Each later branch clears bit k
                    // for index k; for example, index 4 uses 0xFFFFFFEF, which is all ones except
                    // 0x10.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    androidAppVersionStart = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    androidVersionEnd = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    androidVersionStart = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    // For non-null properties the null check runs before the mask is touched, so a
                    // null result aborts parsing instead of falling back to the default.
                    app = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("app", "app", reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    body = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("body", "body", reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    displayGap = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("displayGap", "displayGap", reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    endTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("endTime", "endTime", reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    minDeviceLevel = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("minDeviceLevel", "minDeviceLevel", reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 0xFFFFFBFF.toInt()
                }

                11 -> {
                    startTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                    mask = mask and 0xFFFFF7FF.toInt()
                }

                12 -> {
                    status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0xFFFFEFFF.toInt()
                }

                13 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0xFFFFDFFF.toInt()
                }

                14 -> {
                    valid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("valid", "valid", reader)
                    mask = mask and 0xFFFFBFFF.toInt()
                }

                15 -> {
                    // Stored without a null check, so a null list is kept and the mask bit is
                    // cleared, meaning the class default for buttons is not applied.
                    buttons = listOfButtonDtoAdapter.fromJson(reader)
                    mask = mask and 0xFFFF7FFF.toInt()
                }

                16 -> {
                    popupFiles = listOfSanFilesDtoAdapter.fromJson(reader)
                    mask = mask and 0xFFFEFFFF.toInt()
                }

                17 -> {
                    priority = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("priority", "priority", reader)
                    mask = mask and 0xFFFDFFFF.toInt()
                }

                18 -> {
                    displayClear = unqualifiedNullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFBFFFF.toInt()
                }

                19 -> {
                    // No null check here: displayClearCount is nullable, so a JSON null is kept
                    // rather than replaced by the default.
                    displayClearCount = intNullableAdapter.fromJson(reader)
                    mask = mask and 0xFFF7FFFF.toInt()
                }

                20 -> {
                    updateTextShowMaxVersion = unqualifiedNullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFEFFFFF.toInt()
                }

                21 -> {
                    vipTargetType = unqualifiedNullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFDFFFFF.toInt()
                }

                22 -> {
                    displayPosition = unqualifiedNullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFBFFFFF.toInt()
                }

                23 -> {
                    releaseDate = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("releaseDate", "releaseDate", reader)
                    mask = mask and 0xFF7FFFFF.toInt()
                }

                24 -> {
                    // customParameters is a non-null Map, so a null result is rejected just like
                    // the non-null strings. An empty JSON object is accepted as an empty map.
                    customParameters = mapOfStringStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "customParameters",
                            "customParameters",
                            reader
                        )
                    mask = mask and 0xFEFFFFFF.toInt()
                }

                25 -> {
                    closeButtonOn = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("closeButtonOn", "closeButtonOn", reader)
                    mask = mask and 0xFDFFFFFF.toInt()
                }

                26 -> {
                    closeButtonType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("closeButtonType", "closeButtonType", reader)
                    mask = mask and 0xFBFFFFFF.toInt()
                }

                27 -> {
                    // The result is stored without a null check, so whatever this adapter returns
                    // for a JSON null is kept.
                    noButtonSetting = nullableNoButtonSettingAdapter.fromJson(reader)
                    mask = mask and 0xF7FFFFFF.toInt()
                }

                28 -> {
                    pushStatus = unqualifiedNullableStringAdapter.fromJson(reader)
                    mask = mask and 0xEFFFFFFF.toInt()
                }

                29 -> {
                    // vipSegmentTags is read last in table order and clears bit 29, the highest
                    // property bit. That leaves only bits 30 and 31 set when every key has
                    // appeared.
                    vipSegmentTags = listOfStringAdapter.fromJson(reader)
                    mask = mask and 0xDFFFFFFF.toInt()
                }
            }
        }
        reader.endObject()

        // Every property was present, so the primary constructor can be used directly.
        if (mask == 0xC0000000.toInt()) {
            // Every non-null local was assigned a checked non-null value in its branch, so these
            // casts and the !! operators cannot fail here. The nullable locals are passed as read.
            return SanPopupDto(
                androidAppVersionEnd = androidAppVersionEnd,
                androidAppVersionStart = androidAppVersionStart,
                androidVersionEnd = androidVersionEnd,
                androidVersionStart = androidVersionStart,
                app = app as String,
                body = body as String,
                displayGap = displayGap!!,
                endTime = endTime!!,
                id = id as String,
                minDeviceLevel = minDeviceLevel as String,
                name = name as String,
                startTime = startTime!!,
                status = status as String,
                title = title as String,
                valid = valid as String,
                buttons = buttons,
                popupFiles = popupFiles,
                priority = priority!!,
                displayClear = displayClear,
                displayClearCount = displayClearCount,
                updateTextShowMaxVersion = updateTextShowMaxVersion,
                vipTargetType = vipTargetType,
                displayPosition = displayPosition,
                releaseDate = releaseDate!!,
                customParameters = customParameters as Map<String, String>,
                closeButtonOn = closeButtonOn!!,
                closeButtonType = closeButtonType as String,
                noButtonSetting = noButtonSetting,
                pushStatus = pushStatus,
                vipSegmentTags = vipSegmentTags
            )
        } else {
            // The parameter list mirrors the DTO's properties in declaration order, followed by an
            // Int mask and the DefaultConstructorMarker type, which is the shape Kotlin uses for a
            // constructor with default arguments. If a property is added, removed, reordered or
            // changes type, this list must change with it, or getDeclaredConstructor throws
            // NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef
                ?: SanPopupDto::class.java.getDeclaredConstructor(
                    String::class.java, // androidAppVersionEnd
                    String::class.java, // androidAppVersionStart
                    String::class.java, // androidVersionEnd
                    String::class.java, // androidVersionStart
                    String::class.java, // app
                    String::class.java, // body
                    Long::class.javaPrimitiveType, // displayGap
                    Long::class.javaPrimitiveType, // endTime
                    String::class.java, // id
                    String::class.java, // minDeviceLevel
                    String::class.java, // name
                    Long::class.javaPrimitiveType, // startTime
                    String::class.java, // status
                    String::class.java, // title
                    String::class.java, // valid
                    List::class.java, // buttons
                    List::class.java, // popupFiles
                    Int::class.javaPrimitiveType, // priority
                    String::class.java, // displayClear
                    Int::class.javaObjectType, // displayClearCount
                    String::class.java, // updateTextShowMaxVersion
                    String::class.java, // vipTargetType
                    String::class.java, // displayPosition
                    Long::class.javaPrimitiveType, // releaseDate
                    Map::class.java, // customParameters
                    Boolean::class.javaPrimitiveType, // closeButtonOn
                    String::class.java, // closeButtonType
                    NoButtonSetting::class.java, // noButtonSetting
                    String::class.java, // pushStatus
                    List::class.java, // vipSegmentTags
                    Int::class.javaPrimitiveType, // mask1
                    Util.DEFAULT_CONSTRUCTOR_MARKER // DefaultConstructorMarker
                ).also { constructorRef = it }

            // Each set bit in mask tells the constructor to ignore the value passed for that
            // parameter and compute its default instead. Example: if only app and releaseDate are
            // missing, bits 4 and 23 stay set, mask is 0xC0800010, and the constructor substitutes
            // defaults for those two while using the other 28 values. The trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                androidAppVersionEnd, // androidAppVersionEnd
                androidAppVersionStart, // androidAppVersionStart
                androidVersionEnd, // androidVersionEnd
                androidVersionStart, // androidVersionStart
                app, // app
                body, // body
                displayGap, // displayGap
                endTime, // endTime
                id, // id
                minDeviceLevel, // minDeviceLevel
                name, // name
                startTime, // startTime
                status, // status
                title, // title
                valid, // valid
                buttons, // buttons
                popupFiles, // popupFiles
                priority, // priority
                displayClear, // displayClear
                displayClearCount, // displayClearCount
                updateTextShowMaxVersion, // updateTextShowMaxVersion
                vipTargetType, // vipTargetType
                displayPosition, // displayPosition
                releaseDate, // releaseDate
                customParameters, // customParameters
                closeButtonOn, // closeButtonOn
                closeButtonType, // closeButtonType
                noButtonSetting, // noButtonSetting
                pushStatus, // pushStatus
                vipSegmentTags, // vipSegmentTags
                mask, // mask1
                null // DefaultConstructorMarker
            )
        }
    }

    /**
     * A null value is rejected with a NullPointerException instead of being written as JSON null.
     * Wrapping this adapter with nullSafe() handles null before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: SanPopupDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes the properties in the same order as the options table, each through the same
        // adapter that fromJson reads it with, so output read back by this adapter sends every key
        // to the right branch. Nullable values are handed to their adapters unchanged, and whether
        // a null appears in the output depends on those adapters and the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("androidAppVersionEnd")
        nullableStringAdapter.toJson(writer, value_.androidAppVersionEnd)
        writer.name("androidAppVersionStart")
        nullableStringAdapter.toJson(writer, value_.androidAppVersionStart)
        writer.name("androidVersionEnd")
        nullableStringAdapter.toJson(writer, value_.androidVersionEnd)
        writer.name("androidVersionStart")
        nullableStringAdapter.toJson(writer, value_.androidVersionStart)
        writer.name("app")
        stringAdapter.toJson(writer, value_.app)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("displayGap")
        longAdapter.toJson(writer, value_.displayGap)
        writer.name("endTime")
        longAdapter.toJson(writer, value_.endTime)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("minDeviceLevel")
        stringAdapter.toJson(writer, value_.minDeviceLevel)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("startTime")
        longAdapter.toJson(writer, value_.startTime)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("valid")
        stringAdapter.toJson(writer, value_.valid)
        writer.name("buttons")
        listOfButtonDtoAdapter.toJson(writer, value_.buttons)
        writer.name("popupFiles")
        listOfSanFilesDtoAdapter.toJson(writer, value_.popupFiles)
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("displayClear")
        unqualifiedNullableStringAdapter.toJson(writer, value_.displayClear)
        writer.name("displayClearCount")
        intNullableAdapter.toJson(writer, value_.displayClearCount)
        writer.name("updateTextShowMaxVersion")
        unqualifiedNullableStringAdapter.toJson(writer, value_.updateTextShowMaxVersion)
        writer.name("vipTargetType")
        unqualifiedNullableStringAdapter.toJson(writer, value_.vipTargetType)
        writer.name("displayPosition")
        unqualifiedNullableStringAdapter.toJson(writer, value_.displayPosition)
        writer.name("releaseDate")
        longAdapter.toJson(writer, value_.releaseDate)
        writer.name("customParameters")
        // customParameters is non-null in the DTO, so the map is always handed to its adapter. An
        // empty map is written as an empty JSON object, which fromJson accepts again.
        mapOfStringStringAdapter.toJson(writer, value_.customParameters)
        writer.name("closeButtonOn")
        booleanAdapter.toJson(writer, value_.closeButtonOn)
        writer.name("closeButtonType")
        stringAdapter.toJson(writer, value_.closeButtonType)
        writer.name("noButtonSetting")
        nullableNoButtonSettingAdapter.toJson(writer, value_.noButtonSetting)
        writer.name("pushStatus")
        unqualifiedNullableStringAdapter.toJson(writer, value_.pushStatus)
        writer.name("vipSegmentTags")
        // The last property written. endObject then closes the object, so every property is
        // emitted even when its value is an empty list or null.
        listOfStringAdapter.toJson(writer, value_.vipSegmentTags)
        writer.endObject()
    }
}
