/*
 * Converts RenderInfo to and from JSON through Moshi, using delegate adapters resolved once from
 * the Moshi instance. fromJson collects each recognised key into a nullable local, then builds a
 * default RenderInfo and copies over only the values that were read, so absent keys keep the class
 * defaults. toJson writes the same 28 keys in the same order. The options list, the index branches
 * in fromJson and the names in toJson must stay aligned, because a key is matched by its position
 * in options. Keys outside the list are skipped, so videoPath, sticker, orientation and frameRate
 * come back at their defaults after a round trip.
 */
package com.linecorp.sodacam.android.jsbridge.renderer

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only during construction, to look up the delegate adapters below.
 */
public class RenderInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RenderInfo>() {
    /**
     * selectName returns a key's position in this list, and that position picks the branch in
     * fromJson. For example, "rotation" gives 5 and "isCameraMode" gives 27. Inserting a name
     * shifts every later index, and each branch would then have to be renumbered to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "outputPath",
            "inputAudioPath",
            "start",
            "end",
            "speed",
            "rotation",
            "lutPath",
            "specialFilterId",
            "filterId",
            "filterCategoryId",
            "isMute",
            "isTrim",
            "stickerId",
            "stickerCategoryId",
            "musicVolume",
            "originalVolume",
            "width",
            "height",
            "aspectRatio",
            "filterPowerPercent",
            "isFaceDetected",
            "stickerSlideValue",
            "optimizeMaleMakeup",
            "reverse",
            "byPassRender",
            "beautyIntensity",
            "forShare",
            "isCameraMode"
        )

    /**
     * Shared by outputPath and inputAudioPath. A JSON null reaches these properties as null
     * instead of being rejected.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "outputPath")
    /**
     * Shared by every Long property: start, end, the filter and sticker ids, and the category ids.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "start")
    /**
     * Shared by speed, musicVolume, originalVolume, filterPowerPercent, stickerSlideValue and
     * beautyIntensity.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "speed")
    /**
     * Shared by rotation, width and height.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "rotation")
    /**
     * A separate String adapter for lutPath. Because lutPath is non-null in RenderInfo, fromJson
     * rejects a null read through it.
     */
    private val lutPathAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "lutPath")
    /**
     * Shared by every Boolean flag.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isMute")
    private val aspectRatioAdapter: JsonAdapter<AspectRatio> =
        moshi.adapter(AspectRatio::class.java, emptySet(), "aspectRatio")

    /**
     * Works in two phases: a read loop fills the locals, then an apply block merges them onto a
     * fresh RenderInfo. The object is therefore built only after the whole JSON object has been
     * consumed.
     */
    override fun fromJson(reader: JsonReader): RenderInfo {
        var outputPath: String? = null
        var inputAudioPath: String? = null
        // These flags are needed because null is a legal value for the two paths. Without them,
        // {"outputPath": null} and a missing outputPath would look the same; with them, the
        // explicit null is copied in.
        var outputPathSet = false
        var inputAudioPathSet = false
        // For every other property a null local means only that the key was absent, because a JSON
        // null for these keys throws before reaching the local.
        var start: Long? = null
        var end: Long? = null
        var speed: Float? = null
        var rotation: Int? = null
        var lutPath: String? = null
        var specialFilterId: Long? = null
        var filterId: Long? = null
        var filterCategoryId: Long? = null
        var isMute: Boolean? = null
        var isTrim: Boolean? = null
        var stickerId: Long? = null
        var stickerCategoryId: Long? = null
        var musicVolume: Float? = null
        var originalVolume: Float? = null
        var width: Int? = null
        var height: Int? = null
        var aspectRatio: AspectRatio? = null
        var filterPowerPercent: Float? = null
        var isFaceDetected: Boolean? = null
        var stickerSlideValue: Float? = null
        var optimizeMaleMakeup: Boolean? = null
        var reverse: Boolean? = null
        var byPassRender: Boolean? = null
        var beautyIntensity: Float? = null
        var forShare: Boolean? = null
        var isCameraMode: Boolean? = null
        // The input must be a JSON object; any other token makes the reader throw here.
        reader.beginObject()
        // If a key appears twice, each read overwrites the local, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Handles unknown keys such as "videoPath" or "orientation": both the name and
                    // its value are discarded, including nested objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Stores whatever the string adapter returns, null included.
                    outputPath = stringAdapter.fromJson(reader)
                    outputPathSet = true
                }
                1 -> {
                    inputAudioPath = stringAdapter.fromJson(reader)
                    inputAudioPathSet = true
                }
                2 -> {
                    // For non-null properties a JSON null aborts the whole parse with an exception
                    // naming the property and the reader's path, instead of falling back to the
                    // default.
                    start =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("start", "start", reader)
                }
                3 -> {
                    end =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("end", "end", reader)
                }
                4 -> {
                    speed =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("speed", "speed", reader)
                }
                5 -> {
                    rotation =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("rotation", "rotation", reader)
                }
                6 -> {
                    // Unlike outputPath, a null lutPath is rejected, because the property cannot
                    // hold null.
                    lutPath =
                        lutPathAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lutPath", "lutPath", reader)
                }
                7 -> {
                    specialFilterId =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "specialFilterId",
                                "specialFilterId",
                                reader
                            )
                }
                8 -> {
                    filterId =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("filterId", "filterId", reader)
                }
                9 -> {
                    filterCategoryId =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "filterCategoryId",
                                "filterCategoryId",
                                reader
                            )
                }
                10 -> {
                    isMute =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isMute", "isMute", reader)
                }
                11 -> {
                    isTrim =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isTrim", "isTrim", reader)
                }
                12 -> {
                    stickerId =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("stickerId", "stickerId", reader)
                }
                13 -> {
                    stickerCategoryId =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "stickerCategoryId",
                                "stickerCategoryId",
                                reader
                            )
                }
                14 -> {
                    musicVolume =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("musicVolume", "musicVolume", reader)
                }
                15 -> {
                    originalVolume =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "originalVolume",
                                "originalVolume",
                                reader
                            )
                }
                16 -> {
                    width =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("width", "width", reader)
                }
                17 -> {
                    height =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("height", "height", reader)
                }
                18 -> {
                    // The aspectRatio value is decoded by whatever adapter Moshi supplies for
                    // AspectRatio.
                    aspectRatio =
                        aspectRatioAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("aspectRatio", "aspectRatio", reader)
                }
                19 -> {
                    filterPowerPercent =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "filterPowerPercent",
                                "filterPowerPercent",
                                reader
                            )
                }
                20 -> {
                    isFaceDetected =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isFaceDetected",
                                "isFaceDetected",
                                reader
                            )
                }
                21 -> {
                    stickerSlideValue =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "stickerSlideValue",
                                "stickerSlideValue",
                                reader
                            )
                }
                22 -> {
                    optimizeMaleMakeup =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "optimizeMaleMakeup",
                                "optimizeMaleMakeup",
                                reader
                            )
                }
                23 -> {
                    reverse =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "reverse",
                                "reverse",
                                reader
                            )
                }
                24 -> {
                    byPassRender =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "byPassRender",
                                "byPassRender",
                                reader
                            )
                }
                25 -> {
                    beautyIntensity =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "beautyIntensity",
                                "beautyIntensity",
                                reader
                            )
                }
                26 -> {
                    forShare =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "forShare",
                                "forShare",
                                reader
                            )
                }

                // This is the last index, 27, matching the final entry in options.
                27 -> {
                    isCameraMode =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isCameraMode",
                                "isCameraMode",
                                reader
                            )
                }

            }
        }
        // Consumes the closing brace, so the reader is positioned after this object for any caller
        // that continues reading.
        reader.endObject()
        // Starting from a default instance is what makes missing keys keep the class initializers.
        // For example, input without "rotation" leaves rotation at 90.
        return RenderInfo().apply {
            // The flag, not the value, decides the copy, so an explicit null outputPath is
            // applied.
            if (outputPathSet) {
                this.outputPath = outputPath
            }
            if (inputAudioPathSet) {
                this.inputAudioPath = inputAudioPath
            }
            // The Elvis operator keeps the current default when the key was absent. For example, a
            // missing "start" leaves -1.
            this.start = start ?: this.start
            this.end = end ?: this.end
            this.speed = speed ?: this.speed
            this.rotation = rotation ?: this.rotation
            this.lutPath = lutPath ?: this.lutPath
            this.specialFilterId = specialFilterId ?: this.specialFilterId
            this.filterId = filterId ?: this.filterId
            this.filterCategoryId = filterCategoryId ?: this.filterCategoryId
            this.isMute = isMute ?: this.isMute
            this.isTrim = isTrim ?: this.isTrim
            // Sets the id alone through the plain property, so sticker stays SodaSticker.NULL even
            // when a stickerId was read.
            this.stickerId = stickerId ?: this.stickerId
            this.stickerCategoryId = stickerCategoryId ?: this.stickerCategoryId
            this.musicVolume = musicVolume ?: this.musicVolume
            this.originalVolume = originalVolume ?: this.originalVolume
            this.width = width ?: this.width
            this.height = height ?: this.height
            // Falls back to the RenderInfo default, THREE_TO_FOUR, when the key was absent.
            this.aspectRatio = aspectRatio ?: this.aspectRatio
            this.filterPowerPercent = filterPowerPercent ?: this.filterPowerPercent
            this.isFaceDetected = isFaceDetected ?: this.isFaceDetected
            this.stickerSlideValue = stickerSlideValue ?: this.stickerSlideValue
            this.optimizeMaleMakeup = optimizeMaleMakeup ?: this.optimizeMaleMakeup
            this.reverse = reverse ?: this.reverse
            this.byPassRender = byPassRender ?: this.byPassRender
            this.beautyIntensity = beautyIntensity ?: this.beautyIntensity
            this.forShare = forShare ?: this.forShare
            // This is the final merge step; the apply block returns the populated instance as the
            // result.
            this.isCameraMode = isCameraMode ?: this.isCameraMode
        }
    }

    /**
     * Always writes all 28 keys, including properties still at their defaults, so the output is
     * complete without relying on the reader's defaults.
     */
    override fun toJson(
        writer: JsonWriter,
        value: RenderInfo?,
    ) {
        // A top-level null value is rejected here. Nullable RenderInfo values have to go through a
        // nullSafe wrapper, as the message says.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("outputPath")
        // A null path is passed to the string adapter as null. Whether the key then appears in the
        // output depends on the writer's null-serialization setting.
        stringAdapter.toJson(writer, value.outputPath)
        writer.name("inputAudioPath")
        stringAdapter.toJson(writer, value.inputAudioPath)
        writer.name("start")
        longAdapter.toJson(writer, value.start)
        writer.name("end")
        longAdapter.toJson(writer, value.end)
        writer.name("speed")
        floatAdapter.toJson(writer, value.speed)
        writer.name("rotation")
        intAdapter.toJson(writer, value.rotation)
        writer.name("lutPath")
        // lutPath is never null here, so this key is always written with a string value.
        lutPathAdapter.toJson(writer, value.lutPath)
        writer.name("specialFilterId")
        longAdapter.toJson(writer, value.specialFilterId)
        writer.name("filterId")
        longAdapter.toJson(writer, value.filterId)
        writer.name("filterCategoryId")
        longAdapter.toJson(writer, value.filterCategoryId)
        writer.name("isMute")
        booleanAdapter.toJson(writer, value.isMute)
        writer.name("isTrim")
        booleanAdapter.toJson(writer, value.isTrim)
        writer.name("stickerId")
        // Only the numeric id is written. The sticker object itself is not serialized, matching
        // fromJson, which restores only stickerId.
        longAdapter.toJson(writer, value.stickerId)
        writer.name("stickerCategoryId")
        longAdapter.toJson(writer, value.stickerCategoryId)
        writer.name("musicVolume")
        floatAdapter.toJson(writer, value.musicVolume)
        writer.name("originalVolume")
        floatAdapter.toJson(writer, value.originalVolume)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("aspectRatio")
        // aspectRatio is written through the same AspectRatio adapter that fromJson uses, so both
        // directions share one encoding.
        aspectRatioAdapter.toJson(writer, value.aspectRatio)
        writer.name("filterPowerPercent")
        floatAdapter.toJson(writer, value.filterPowerPercent)
        writer.name("isFaceDetected")
        booleanAdapter.toJson(writer, value.isFaceDetected)
        writer.name("stickerSlideValue")
        floatAdapter.toJson(writer, value.stickerSlideValue)
        writer.name("optimizeMaleMakeup")
        booleanAdapter.toJson(writer, value.optimizeMaleMakeup)
        writer.name("reverse")
        booleanAdapter.toJson(writer, value.reverse)
        writer.name("byPassRender")
        booleanAdapter.toJson(writer, value.byPassRender)
        writer.name("beautyIntensity")
        floatAdapter.toJson(writer, value.beautyIntensity)
        writer.name("forShare")
        booleanAdapter.toJson(writer, value.forShare)
        writer.name("isCameraMode")
        // The key order here matches options, but fromJson matches keys by name, so order in the
        // input does not matter.
        booleanAdapter.toJson(writer, value.isCameraMode)
        // Closes the object that beginObject opened. Writing another key after this would be
        // outside the object.
        writer.endObject()
    }

    /**
     * Gives a fixed label naming the adapter and its target type, used when the adapter is
     * printed, for example in Moshi's adapter descriptions.
     */
    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(")
            append("RenderInfo")
            append(')')
        }
    }
}
