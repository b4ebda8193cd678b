/*
 * Moshi adapter for DeviceReqModel that reads and writes a six-key JSON object. Three adapters
 * serve all six fields: one nullable String adapter for the four string keys, a Boolean adapter
 * for usePushNotification, and a boxed Long adapter for the timestamp. fromJson replaces the
 * defaults of a fresh DeviceReqModel only for keys present in the input. toJson writes every key
 * in declaration order.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceReqModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceReqModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceToken",
        "usePushNotification",
        "sno",
        "appsflyerId",
        "userOid",
        "marketingPushAgreedAtMillis"
    )

    /**
     * Shared by deviceToken, sno, appsflyerId and userOid; the name passed is only the first field
     * it was requested for.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            setOf(),
            "deviceToken"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            setOf(),
            "usePushNotification"
        )

    /**
     * The boxed Long type keeps JSON null decodable as null for the nullable millis property.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            setOf(),
            "marketingPushAgreedAtMillis"
        )

    override fun fromJson(reader: JsonReader): DeviceReqModel {
        reader.beginObject()

        var deviceToken: String? = null
        // Only the flag lacks a _set marker: its property is non-null, so null here simply means
        // the key was absent.
        var usePushNotification: Boolean? = null
        var sno: String? = null
        var appsflyerId: String? = null
        var userOid: String? = null
        var marketingPushAgreedAtMillis: Long? = null


        // Each marker records that its key appeared, even with a JSON null value, so an explicit
        // null still overwrites the property.
        var deviceToken_set = false
        var sno_set = false
        var appsflyerId_set = false
        var userOid_set = false
        var marketingPushAgreedAtMillis_set = false

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    deviceToken = stringAdapter.fromJson(reader)
                    deviceToken_set = true
                }
                1 -> {
                    // usePushNotification may not be null in JSON; a null value fails the whole
                    // decode.
                    usePushNotification = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "usePushNotification",
                        "usePushNotification",
                        reader
                    )
                }
                2 -> {
                    sno = stringAdapter.fromJson(reader)
                    sno_set = true
                }
                3 -> {
                    appsflyerId = stringAdapter.fromJson(reader)
                    appsflyerId_set = true
                }
                4 -> {
                    userOid = stringAdapter.fromJson(reader)
                    userOid_set = true
                }
                5 -> {
                    marketingPushAgreedAtMillis = longAdapter.fromJson(reader)
                    marketingPushAgreedAtMillis_set = true

                }

            }
        }
        reader.endObject()

        return DeviceReqModel()
            .also {
                if (deviceToken_set) it.deviceToken = deviceToken
                // Example: input {"sno":null,"usePushNotification":true} sets sno to null and the
                // flag to true, and leaves the other four fields at their defaults.
                it.usePushNotification = usePushNotification ?: it.usePushNotification
                if (sno_set) it.sno = sno
                if (appsflyerId_set) it.appsflyerId = appsflyerId
                if (userOid_set) it.userOid = userOid
                if (marketingPushAgreedAtMillis_set) it.marketingPushAgreedAtMillis = marketingPushAgreedAtMillis
            }
    }

    override fun toJson(writer: JsonWriter, value: DeviceReqModel?) {
        // A null model is rejected; nullSafe() wraps this adapter to write JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null strings and millis go to their adapters as null; whether those keys then appear
        // depends on the writer's serializeNulls setting.
        writer.name("deviceToken")
        stringAdapter.toJson(writer, value.deviceToken)
        writer.name("usePushNotification")
        booleanAdapter.toJson(writer, value.usePushNotification)
        writer.name("sno")
        stringAdapter.toJson(writer, value.sno)
        writer.name("appsflyerId")
        stringAdapter.toJson(writer, value.appsflyerId)
        writer.name("userOid")
        stringAdapter.toJson(writer, value.userOid)
        writer.name("marketingPushAgreedAtMillis")
        longAdapter.toJson(writer, value.marketingPushAgreedAtMillis)
        writer.endObject()
    }

    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(").append("DeviceReqModel").append(')')
    }
}
