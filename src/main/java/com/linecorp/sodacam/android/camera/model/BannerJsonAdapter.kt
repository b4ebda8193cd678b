/*
 * Converts between JSON objects and mutable Banner instances for Moshi. fromJson reads the
 * object's keys in one pass. It matches each key against a fixed table of 32 names, reads the
 * value through one of seven delegate adapters, and records both the value and whether the key
 * appeared. Only after the object closes does it build a default Banner and overwrite the
 * properties whose keys were seen. toJson works the other way, writing every property under its
 * key in the table's order. The delegate adapters are looked up from Moshi once, at construction,
 * and reused on every call.
 */
package com.linecorp.sodacam.android.camera.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is a plain constructor parameter, used only to look up the delegate adapters
 * below; no reference to it is kept afterwards.
 */
class BannerJsonAdapter (
    moshi: Moshi
) : JsonAdapter<Banner>() {
    /**
     * Key table for selectName. Each name's position is the index the when branches in fromJson
     * dispatch on, so inserting or reordering a name shifts every later branch. Matching is by
     * exact string.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "priority",
            "linkType", "link", "scheme", "text", "bgColor", "image", "imageFull", "endDate",
            "startDate", "displayTimes", "displayDuration", "displayGapSec", "targetUser",
            "tooltipPosition", "position", "stickerId", "displayTiming", "shutterTimes",
            "minAndroidOSVersion", "categoryIds", "showVipType", "lastDisplayTime", "displayedCount",
            "isTabed", "imageUriPath", "fullImageUriPath", "sequenceImagePathList",
            "sequenceFullImagePathList", "isCleared")

    /**
     * Shared by every Long property: id, endDate, startDate, displayGapSec, stickerId and
     * lastDisplayTime. The trailing string only labels the lookup; it does not tie the adapter to
     * that one field.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "id")

    /**
     * Used for every String property that may hold null; a JSON null read through it is stored
     * rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "type")

    /**
     * Shared by priority, shutterTimes, minAndroidOSVersion and displayedCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "priority")

    /**
     * Used for link, scheme and displayDuration, the string properties that must not be null;
     * fromJson rejects a null they return.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "link")

    /**
     * The element type is the boxed Long, because a generic List cannot hold primitive longs. Used
     * only for categoryIds.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Long::class.javaObjectType), emptySet(), "categoryIds")

    /**
     * Shared by isTabed and isCleared.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isTabed")

    /**
     * Shared by sequenceImagePathList and sequenceFullImagePathList.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "sequenceImagePathList")

    /**
     * Reads one JSON object into a new Banner. For example, {"id":5,"text":null,"foo":1} gives a
     * Banner with id 5 and text null; the unknown key foo is skipped, and every other property
     * keeps its Banner() default. Throws if any non-nullable key carries JSON null.
     */
    override fun fromJson(reader: JsonReader): Banner {
        // The reader must be positioned at the start of an object, or this call throws before
        // anything is read.
        reader.beginObject()
        // Holders for values read so far. Each stays null until its key appears, and a repeated
        // key overwrites the earlier value, so the last occurrence wins.
        var id: Long? = null
        var type: String? = null
        var priority: Int? = null
        var linkType: String? = null
        var link: String? = null
        var scheme: String? = null
        var text: String? = null
        var bgColor: String? = null
        var image: String? = null
        var imageFull: String? = null
        var endDate: Long? = null
        var startDate: Long? = null
        var displayTimes: String? = null
        var displayDuration: String? = null
        var displayGapSec: Long? = null
        var targetUser: String? = null
        var tooltipPosition: String? = null
        var position: String? = null
        var stickerId: Long? = null
        var displayTiming: String? = null
        var shutterTimes: Int? = null
        var minAndroidOSVersion: Int? = null
        var categoryIds: List<Long>? = null
        var showVipType: String? = null
        var lastDisplayTime: Long? = null
        var displayedCount: Int? = null
        var isTabed: Boolean? = null
        var imageUriPath: String? = null
        var fullImageUriPath: String? = null
        var sequenceImagePathList: List<String>? = null
        var sequenceFullImagePathList: List<String>? = null
        var isCleared: Boolean? = null
        // Presence flags are kept apart from the holders. For a nullable string, a null holder can
        // mean "key absent" or "key present with null", and only the flag tells the two apart.
        var idSet = false
        var typeSet = false
        var priorityIsSet = false
        var linkTypeSet = false
        var linkSet = false
        var schemeSet = false
        var textSet = false
        var bgColorSet = false
        var imageSet = false
        var imageFullSet = false
        var endDateSet = false
        var startDateSet = false
        var displayTimesSet = false
        var displayDurationSet = false
        var displayGapSecSet = false
        var targetUserSet = false
        var tooltipPositionSet = false
        var positionSet = false
        var stickerIdSet = false
        var displayTimingSet = false
        var shutterTimesSet = false
        var minAndroidOSVersionSet = false
        var categoryIdsSet = false
        var showVipTypeSet = false
        var lastDisplayTimeSet = false
        var displayedCountSet = false
        var isTabedSet = false
        var imageUriPathSet = false
        var fullImageUriPathSet = false
        var sequenceImagePathListSet = false
        var sequenceFullImagePathListSet = false
        var isClearedSet = false
        // Loops until every name/value pair of this object has been consumed; an empty object {}
        // skips the loop entirely.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its whole value, including any nested object or
                    // array, are consumed, so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // For non-nullable properties, a null result is turned into a
                    // JsonDataException that names the property and the reader path, instead of
                    // being stored.
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    idSet = true
                }
                1 -> {
                    // Nullable case: an explicit null is accepted. Because typeSet becomes true,
                    // it later replaces the default with null.
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                2 -> {
                    priority = intAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority", "priority", reader)
                    }
                    priorityIsSet = true
                }
                3 -> {
                    linkType = nullableStringAdapter.fromJson(reader)
                    linkTypeSet = true
                }
                4 -> {
                    // link, scheme and displayDuration go through the non-null string adapter and
                    // reject null the same way the numeric fields do.
                    link = stringAdapter.fromJson(reader)
                    if (link == null) {
                        throw Util.unexpectedNull("link", "link", reader)
                    }
                    linkSet = true
                }
                5 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if (scheme == null) {
                        throw Util.unexpectedNull("scheme", "scheme", reader)
                    }
                    schemeSet = true
                }
                6 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    textSet = true
                }
                7 -> {
                    bgColor = nullableStringAdapter.fromJson(reader)
                    bgColorSet = true
                }
                8 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                9 -> {
                    imageFull = nullableStringAdapter.fromJson(reader)
                    imageFullSet = true
                }
                10 -> {
                    endDate = longAdapter.fromJson(reader)
                    if (endDate == null) {
                        throw Util.unexpectedNull("endDate", "endDate", reader)
                    }
                    endDateSet = true
                }
                11 -> {
                    startDate = longAdapter.fromJson(reader)
                    if (startDate == null) {
                        throw Util.unexpectedNull("startDate", "startDate", reader)
                    }
                    startDateSet = true
                }
                12 -> {
                    displayTimes = nullableStringAdapter.fromJson(reader)
                    displayTimesSet = true
                }
                13 -> {
                    displayDuration = stringAdapter.fromJson(reader)
                    if (displayDuration == null) {
                        throw Util.unexpectedNull("displayDuration", "displayDuration", reader)
                    }
                    displayDurationSet = true
                }
                14 -> {
                    displayGapSec = longAdapter.fromJson(reader)
                    if (displayGapSec == null) {
                        throw Util.unexpectedNull("displayGapSec", "displayGapSec", reader)
                    }
                    displayGapSecSet = true
                }
                15 -> {
                    targetUser = nullableStringAdapter.fromJson(reader)
                    targetUserSet = true
                }
                16 -> {
                    tooltipPosition = nullableStringAdapter.fromJson(reader)
                    tooltipPositionSet = true
                }
                17 -> {
                    position = nullableStringAdapter.fromJson(reader)
                    positionSet = true
                }
                18 -> {
                    // stickerId is read as a Long like id, so a JSON string such as "12" is left
                    // to the delegate adapter to accept or reject.
                    stickerId = longAdapter.fromJson(reader)
                    if (stickerId == null) {
                        throw Util.unexpectedNull("stickerId", "stickerId", reader)
                    }
                    stickerIdSet = true
                }
                19 -> {
                    displayTiming = nullableStringAdapter.fromJson(reader)
                    displayTimingSet = true
                }
                20 -> {
                    shutterTimes = intAdapter.fromJson(reader)
                    if (shutterTimes == null) {
                        throw Util.unexpectedNull("shutterTimes", "shutterTimes", reader)
                    }
                    shutterTimesSet = true
                }
                21 -> {
                    minAndroidOSVersion = intAdapter.fromJson(reader)
                    if (minAndroidOSVersion == null) {
                        throw Util.unexpectedNull("minAndroidOSVersion", "minAndroidOSVersion",
                                reader)
                    }
                    minAndroidOSVersionSet = true
                }
                22 -> {
                    // An empty array is accepted and replaces the default; only a null value is
                    // rejected.
                    categoryIds = listOfLongAdapter.fromJson(reader)
                    if (categoryIds == null) {
                        throw Util.unexpectedNull("categoryIds", "categoryIds", reader)
                    }
                    categoryIdsSet = true
                }
                23 -> {
                    showVipType = nullableStringAdapter.fromJson(reader)
                    showVipTypeSet = true
                }
                24 -> {
                    lastDisplayTime = longAdapter.fromJson(reader)
                    if (lastDisplayTime == null) {
                        throw Util.unexpectedNull("lastDisplayTime", "lastDisplayTime", reader)
                    }
                    lastDisplayTimeSet = true
                }
                25 -> {
                    displayedCount = intAdapter.fromJson(reader)
                    if (displayedCount == null) {
                        throw Util.unexpectedNull("displayedCount", "displayedCount", reader)
                    }
                    displayedCountSet = true
                }
                26 -> {
                    // isTabed and isCleared accept only JSON booleans through the shared adapter,
                    // and null is rejected here.
                    isTabed = booleanAdapter.fromJson(reader)
                    if (isTabed == null) {
                        throw Util.unexpectedNull("isTabed", "isTabed", reader)
                    }
                    isTabedSet = true
                }
                27 -> {
                    imageUriPath = nullableStringAdapter.fromJson(reader)
                    imageUriPathSet = true
                }
                28 -> {
                    fullImageUriPath = nullableStringAdapter.fromJson(reader)
                    fullImageUriPathSet = true
                }
                29 -> {
                    // Both sequence lists reject null but accept an empty array.
                    sequenceImagePathList = listOfStringAdapter.fromJson(reader)
                    if (sequenceImagePathList == null) {
                        throw Util.unexpectedNull("sequenceImagePathList", "sequenceImagePathList",
                                reader)
                    }
                    sequenceImagePathListSet = true
                }
                30 -> {
                    sequenceFullImagePathList = listOfStringAdapter.fromJson(reader)
                    if (sequenceFullImagePathList == null) {
                        throw Util.unexpectedNull("sequenceFullImagePathList",
                                "sequenceFullImagePathList", reader)
                    }
                    sequenceFullImagePathListSet = true
                }
                31 -> {
                    isCleared = booleanAdapter.fromJson(reader)
                    if (isCleared == null) {
                        throw Util.unexpectedNull("isCleared", "isCleared", reader)
                    }
                    isClearedSet = true
                }
            }
        }
        // Consumes the closing brace. It must follow the loop so that the caller's reader ends up
        // past this object.
        reader.endObject()
        // Banner's no-argument defaults supply every property whose key was absent, so even {}
        // produces a fully populated Banner.
        val result = Banner()
        // For non-nullable properties, a true flag means the holder passed the null check above,
        // so the !! cannot fail. With the flag false, the property is reassigned its own current
        // value.
        result.id = if (idSet) id!! else result.id
        // For nullable properties the assignment is skipped when the key was absent, which leaves
        // the default untouched. A key present with null still overwrites it.
        if (typeSet) {
            result.type = type
        }
        result.priority = if (priorityIsSet) priority!! else result.priority
        if (linkTypeSet) {
            result.linkType = linkType
        }
        result.link = if (linkSet) link!! else result.link
        result.scheme = if (schemeSet) scheme!! else result.scheme
        if (textSet) {
            result.text = text
        }
        if (bgColorSet) {
            result.bgColor = bgColor
        }
        if (imageSet) {
            result.image = image
        }
        if (imageFullSet) {
            result.imageFull = imageFull
        }
        result.endDate = if (endDateSet) endDate!! else result.endDate
        result.startDate = if (startDateSet) startDate!! else result.startDate
        if (displayTimesSet) {
            result.displayTimes = displayTimes
        }
        // Same flag-or-default pattern as id; displayDuration is a non-null String, so null never
        // reaches this point.
        result.displayDuration = if (displayDurationSet) displayDuration!! else
            result.displayDuration
        result.displayGapSec = if (displayGapSecSet) displayGapSec!! else result.displayGapSec
        if (targetUserSet) {
            result.targetUser = targetUser
        }
        if (tooltipPositionSet) {
            result.tooltipPosition = tooltipPosition
        }
        if (positionSet) {
            result.position = position
        }
        result.stickerId = if (stickerIdSet) stickerId!! else result.stickerId
        if (displayTimingSet) {
            result.displayTiming = displayTiming
        }
        result.shutterTimes = if (shutterTimesSet) shutterTimes!! else result.shutterTimes
        result.minAndroidOSVersion = if (minAndroidOSVersionSet) minAndroidOSVersion!! else
            result.minAndroidOSVersion
        result.categoryIds = if (categoryIdsSet) categoryIds!! else result.categoryIds
        if (showVipTypeSet) {
            result.showVipType = showVipType
        }
        result.lastDisplayTime = if (lastDisplayTimeSet) lastDisplayTime!! else
            result.lastDisplayTime
        result.displayedCount = if (displayedCountSet) displayedCount!! else result.displayedCount
        result.isTabed = if (isTabedSet) isTabed!! else result.isTabed
        if (imageUriPathSet) {
            result.imageUriPath = imageUriPath
        }
        if (fullImageUriPathSet) {
            result.fullImageUriPath = fullImageUriPath
        }
        // The list-valued properties follow the same pattern. When the key is absent, Banner keeps
        // whatever list its constructor set.
        result.sequenceImagePathList = if (sequenceImagePathListSet) sequenceImagePathList!! else
            result.sequenceImagePathList
        result.sequenceFullImagePathList = if (sequenceFullImagePathListSet)
            sequenceFullImagePathList!! else result.sequenceFullImagePathList
        result.isCleared = if (isClearedSet) isCleared!! else result.isCleared
        // Every one of the 32 properties has now been either applied from JSON or left at its
        // default.
        return result
    }

    /**
     * Writes every Banner property in the same order as the options table, whichever keys the
     * Banner was originally read from. Nullable properties pass null to their adapter; whether
     * such a key then appears in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Banner?) {
        // A null Banner is rejected with NullPointerException before anything is written, so the
        // writer's state is not changed.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name call must be followed by exactly one value write, which is why the name and
        // adapter calls alternate in pairs.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("linkType")
        nullableStringAdapter.toJson(writer, value_.linkType)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("bgColor")
        nullableStringAdapter.toJson(writer, value_.bgColor)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("imageFull")
        nullableStringAdapter.toJson(writer, value_.imageFull)
        writer.name("endDate")
        longAdapter.toJson(writer, value_.endDate)
        writer.name("startDate")
        longAdapter.toJson(writer, value_.startDate)
        writer.name("displayTimes")
        nullableStringAdapter.toJson(writer, value_.displayTimes)
        writer.name("displayDuration")
        stringAdapter.toJson(writer, value_.displayDuration)
        writer.name("displayGapSec")
        longAdapter.toJson(writer, value_.displayGapSec)
        writer.name("targetUser")
        nullableStringAdapter.toJson(writer, value_.targetUser)
        writer.name("tooltipPosition")
        nullableStringAdapter.toJson(writer, value_.tooltipPosition)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value_.position)
        writer.name("stickerId")
        longAdapter.toJson(writer, value_.stickerId)
        writer.name("displayTiming")
        nullableStringAdapter.toJson(writer, value_.displayTiming)
        writer.name("shutterTimes")
        intAdapter.toJson(writer, value_.shutterTimes)
        writer.name("minAndroidOSVersion")
        intAdapter.toJson(writer, value_.minAndroidOSVersion)
        writer.name("categoryIds")
        // Lists are written as JSON arrays through the element-typed adapters, keeping element
        // order.
        listOfLongAdapter.toJson(writer, value_.categoryIds)
        writer.name("showVipType")
        nullableStringAdapter.toJson(writer, value_.showVipType)
        writer.name("lastDisplayTime")
        longAdapter.toJson(writer, value_.lastDisplayTime)
        writer.name("displayedCount")
        intAdapter.toJson(writer, value_.displayedCount)
        writer.name("isTabed")
        booleanAdapter.toJson(writer, value_.isTabed)
        writer.name("imageUriPath")
        nullableStringAdapter.toJson(writer, value_.imageUriPath)
        writer.name("fullImageUriPath")
        nullableStringAdapter.toJson(writer, value_.fullImageUriPath)
        writer.name("sequenceImagePathList")
        listOfStringAdapter.toJson(writer, value_.sequenceImagePathList)
        writer.name("sequenceFullImagePathList")
        listOfStringAdapter.toJson(writer, value_.sequenceFullImagePathList)
        writer.name("isCleared")
        booleanAdapter.toJson(writer, value_.isCleared)
        // Closes the object, after which the writer can accept the next value or be closed.
        writer.endObject()
    }

    /**
     * Fixed label naming the target type; it holds no property values.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"Banner"})"
    }
}
