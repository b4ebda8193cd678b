/*
 * Reads and writes DeviceInfoData as a JSON object with five string fields, using Moshi's
 * streaming reader and writer. fromJson collects values by their index in options and records in
 * mask0 which defaulted fields appeared. It then builds the object either through the plain
 * constructor or through a reflected default-arguments constructor that receives the mask. That
 * reflected constructor is looked up once and kept in constructorRef. toJson emits all five names
 * in a fixed order.
 */
package com.linecorp.sodacam.android.splash.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GENERATED CODE
 */
public class DeviceInfoDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceInfoData>() {
    /**
     * selectName returns the position in this list, so the when branches 0 to 4 depend on this
     * order, and -1 means a name not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pbo", "camera2",
            "highResolution", "samsungSdk", "blockedStyles")

    /**
     * One adapter is shared by all five fields, since each is a nullable String.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "pbo")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceInfoData>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("DeviceInfoData").append(')') }

    /**
     * pbo has no bit in mask0, so a missing pbo simply stays null.
     */
    override fun fromJson(reader: JsonReader): DeviceInfoData {
        var pbo: String? = null
        var camera2: String? = null
        var highResolution: String? = null
        var samsungSdk: String? = null
        var blockedStyles: String? = null

        // Bits 1 to 4 mark camera2, highResolution, samsungSdk and blockedStyles as still defaulted; reading each
        // field clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pbo = stringAdapter.fromJson(reader)
                1 -> {
                    camera2 = stringAdapter.fromJson(reader)
                    // 2.inv() clears bit 1, so if only camera2 arrives, mask0 keeps bits 2 to 4
                    // set and the reflected constructor path runs.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    highResolution = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    samsungSdk = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    blockedStyles = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unknown key and skipValue
                    // consumes its value, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE1 is -1 with bits 1 to 4 cleared, so every defaulted field was present and
        // the plain constructor can be used.
        if (mask0 == 0xFFFFFFE1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return DeviceInfoData(
                pbo = pbo,
                camera2 = camera2,
                highResolution = highResolution,
                samsungSdk = samsungSdk,
                blockedStyles = blockedStyles,
            )
        }
        // This is the constructor Kotlin provides for default arguments, with an extra Int for the
        // mask and a marker parameter that sets it apart from the primary constructor.
        val localConstructor: Constructor<DeviceInfoData> =
            this.constructorRef ?:
                DeviceInfoData::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits in mask0 tell the constructor which parameters take their defaults, and the
        // trailing null fills the marker slot; for example, JSON with only pbo leaves mask0 at -1,
        // so all four optional fields take their null defaults.
        return localConstructor.newInstance(
            pbo,
            camera2,
            highResolution,
            samsungSdk,
            blockedStyles,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceInfoData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options, whether or not their values are null.
        writer.beginObject()
        writer.name("pbo")
        stringAdapter.toJson(writer, value_.pbo)
        writer.name("camera2")
        stringAdapter.toJson(writer, value_.camera2)
        writer.name("highResolution")
        stringAdapter.toJson(writer, value_.highResolution)
        writer.name("samsungSdk")
        stringAdapter.toJson(writer, value_.samsungSdk)
        writer.name("blockedStyles")
        stringAdapter.toJson(writer, value_.blockedStyles)
        writer.endObject()
    }
}
