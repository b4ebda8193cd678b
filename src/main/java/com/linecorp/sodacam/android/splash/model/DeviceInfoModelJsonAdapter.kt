/*
 * Converts DeviceInfoModel to and from a JSON object whose only known key is deviceInfo, handing
 * the nested value to a DeviceInfoData adapter obtained from Moshi. fromJson reads the whole
 * object first, then creates the model with its no-argument constructor and assigns the field only
 * if the key appeared.
 */
package com.linecorp.sodacam.android.splash.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GENERATED CODE
 */
public class DeviceInfoModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deviceInfo")

    private val deviceInfoAdapter: JsonAdapter<DeviceInfoData?> =
            moshi.adapter(DeviceInfoData::class.java, emptySet(), "deviceInfo")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("DeviceInfoModel").append(')') }

    override fun fromJson(reader: JsonReader): DeviceInfoModel {
        var _deviceInfo: DeviceInfoData? = null
        // A present JSON null and a missing key both leave _deviceInfo null, so only this flag
        // tells them apart.
        var _set__deviceInfo: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _deviceInfo = deviceInfoAdapter.fromJson(reader)
                    _set__deviceInfo = true
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: DeviceInfoModel = DeviceInfoModel()
        // For a missing key the property keeps its own initializer, which is null, so both cases
        // currently end up as null.
        if (_set__deviceInfo) {
            result.deviceInfo = _deviceInfo
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DeviceInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceInfo")
        // The name is written even when deviceInfo is null.
        deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.endObject()
    }
}
