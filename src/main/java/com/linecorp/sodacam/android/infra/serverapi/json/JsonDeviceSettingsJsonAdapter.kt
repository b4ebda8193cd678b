/*
 * Reads and writes JsonDeviceSettings as an object with one known key, "result", whose value goes
 * through Moshi's adapter for DeviceInfoModel. Unknown keys are skipped. A missing or null
 * "result" leaves the field null.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.linecorp.sodacam.android.splash.model.DeviceInfoModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("MemberVisibilityCanBePrivate", "ClassName")
class JsonDeviceSettingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JsonDeviceSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    /**
     * This adapter is obtained once when the enclosing adapter is built, so each parse reuses the
     * same DeviceInfoModel adapter.
     */
    private val nullableDeviceInfoModelAdapter: JsonAdapter<DeviceInfoModel?> =
        moshi.adapter<DeviceInfoModel?>(DeviceInfoModel::class.java, emptySet(), "result")

    override fun toString(): String = "GeneratedJsonAdapter(JsonDeviceSettings)"

    override fun fromJson(reader: JsonReader): JsonDeviceSettings {
        var result: DeviceInfoModel? = null
        var result_set = false
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) break
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { result = nullableDeviceInfoModelAdapter.fromJson(reader); result_set = true }
            }
        }
        reader.endObject()
        return JsonDeviceSettings().also { instance -> if (result_set) { instance.result = result } }
    }

    override fun toJson(writer: JsonWriter, value_: JsonDeviceSettings?) {
        // Throws on a null object, so wrap with nullSafe() to allow one. A null result is still
        // written as "result": null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        nullableDeviceInfoModelAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
