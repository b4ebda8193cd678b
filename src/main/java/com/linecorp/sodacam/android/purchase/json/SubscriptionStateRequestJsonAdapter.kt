/*
 * Converts SubscriptionStateRequest to and from JSON with Moshi. fromJson collects the four string
 * properties, tracking only storeType in mask because it alone has a default. The other three are
 * required, and missing ones raise an error after the object is read. When storeType is present,
 * the primary constructor is used. Otherwise a reflectively found defaults constructor, cached in
 * a volatile field, supplies "GOOGLE". toJson writes all four properties.
 */
package com.linecorp.sodacam.android.purchase.json

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SubscriptionStateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionStateRequest>() {

    /**
     * Indexes 0 to 3 from selectName map to storeType, packageName, deviceId and appsflyerId,
     * matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "storeType", "packageName",
            "deviceId", "appsflyerId"
        )

    /**
     * A single String adapter handles all four properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "storeType"
        )

    /**
     * It is volatile so that a constructor looked up by one thread is visible to others. A race
     * only repeats the lookup.
     */
    @Volatile
    private var constructor: Constructor<SubscriptionStateRequest>? = null

    override fun fromJson(reader: JsonReader): SubscriptionStateRequest {
        reader.beginObject()
        var storeType: String? = null
        var packageName: String? = null
        var deviceId: String? = null
        var appsflyerId: String? = null
        // Only storeType has a default; its bit is cleared once it is read.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    storeType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("storeType", "storeType", reader)
                    mask = mask and 1.inv()
                }
                // Required properties clear no mask bit. Their absence shows up as null after the
                // loop, while an explicit JSON null throws here.
                1 -> packageName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("packageName", "packageName", reader)
                2 -> deviceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                3 -> appsflyerId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("appsflyerId", "appsflyerId", reader)
            }
        }
        reader.endObject()
        // -2 means bit 0 was cleared, so storeType came from the JSON and no default is needed.
        if (mask == -2) {
            // Required properties are checked in declaration order, so the error names the first
            // one missing.
            if (packageName == null) {
                throw Util.missingProperty("packageName", "packageName", reader)
            }
            if (deviceId == null) {
                throw Util.missingProperty("deviceId", "deviceId", reader)
            }
            if (appsflyerId == null) {
                throw Util.missingProperty("appsflyerId", "appsflyerId", reader)
            }
            return SubscriptionStateRequest(
                storeType!!, packageName,
                deviceId, appsflyerId
            )
        }
        // A missing storeType falls back to the default of the synthetic constructor.
        @Suppress("UNCHECKED_CAST")
        var constructor = this.constructor
        if (constructor == null) {
            // The parameter types are the four strings, then the Int mask and the marker. They
            // must follow the property order, or the lookup throws.
            constructor = SubscriptionStateRequest::class.java.getDeclaredConstructor(
                String::class.java, String::class.java,
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
        }
        // The same required checks run on the defaults path, because only storeType may be absent.
        if (packageName == null) {
            throw Util.missingProperty("packageName", "packageName", reader)
        }
        if (deviceId == null) {
            throw Util.missingProperty("deviceId", "deviceId", reader)
        }
        if (appsflyerId == null) {
            throw Util.missingProperty("appsflyerId", "appsflyerId", reader)
        }
        // Here mask is -1, so bit 0 is set, the null storeType is replaced by "GOOGLE", and the
        // other three values are used as given.
        return constructor.newInstance(
            storeType, packageName, deviceId, appsflyerId, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionStateRequest?) {
        // A null value is refused. Callers must use a null-safe wrapper to write nulls.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("storeType")
        stringAdapter.toJson(writer, value_.storeType)
        writer.name("packageName")
        stringAdapter.toJson(writer, value_.packageName)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("appsflyerId")
        stringAdapter.toJson(writer, value_.appsflyerId)
        writer.endObject()
    }

    override fun toString(): String {
        // Returns the fixed label GeneratedJsonAdapter(SubscriptionStateRequest). The capacity
        // only presizes the builder.
        return buildString(46) {
            append("GeneratedJsonAdapter(")
                .append("SubscriptionStateRequest")
            append(')')
        }
    }
}
