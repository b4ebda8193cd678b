/*
 * Converts SubscriptionPrepareRequest to and from a JSON object of four string properties, using
 * one String adapter for all of them. fromJson accepts the names in any order and skips unknown
 * ones. It fails on a JSON null value or on a missing packageName, deviceId or productId. A
 * bitmask records whether storeType was read: if it was, the ordinary constructor runs; if not, a
 * reflected synthetic constructor fills in the default and is cached after the first lookup.
 * toJson writes all four names in a fixed order.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SubscriptionPrepareRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionPrepareRequest>() {
    /**
     * selectName returns an index into this list, and the when branches 0 to 3 depend on it, so
     * reordering these names would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("storeType", "packageName", "deviceId", "productId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "storeType")
    /**
     * Looked up lazily and then reused. Volatile makes a constructor stored by one thread visible
     * to others; if two threads race here, the reflective lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<SubscriptionPrepareRequest>? = null

    public override fun fromJson(reader: JsonReader): SubscriptionPrepareRequest {
        var result: SubscriptionPrepareRequest
        reader.beginObject()
        var storeType: String? = null
        var packageName: String? = null
        var deviceId: String? = null
        var productId: String? = null
        // A set bit means the matching constructor parameter keeps its default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    storeType = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("storeType", "storeType", reader)
                    // Clears bit 0 (for example, -1 becomes -2), which marks storeType as supplied
                    // so its default is not used.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    packageName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("packageName", "packageName", reader)
                }
                2 -> {
                    deviceId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("deviceId", "deviceId", reader)
                }
                3 -> {
                    productId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("productId", "productId", reader)
                }
            }
        }
        reader.endObject()
        // -2 means only bit 0 was cleared, so storeType was read and is non-null. Every other
        // parameter has no default, so no other bit is ever cleared.
        if (mask0 == -2) {
            result = SubscriptionPrepareRequest(storeType as String, packageName ?:
                    throw Util.missingProperty("packageName", "packageName", reader), deviceId ?:
                    throw Util.missingProperty("deviceId", "deviceId", reader), productId ?:
                    throw Util.missingProperty("productId", "productId", reader))
        } else {
            var constructorRef: Constructor<SubscriptionPrepareRequest>? = this.constructorRef
            if (constructorRef == null) {
                // These are the four fields in constructor order, then the int mask of parameters
                // to default, then the marker type that identifies the synthetic defaults
                // constructor.
                val constructorSignature = arrayOf<Class<*>>(String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER!!)
                constructorRef = SubscriptionPrepareRequest::class.java.getDeclaredConstructor(
                        *constructorSignature)
                this.constructorRef = constructorRef
            }
            // Here mask0 is still -1, so storeType is passed as null and the constructor
            // substitutes "GOOGLE". The final null fills the marker parameter.
            result = constructorRef.newInstance(storeType, packageName ?:
                    throw Util.missingProperty("packageName", "packageName", reader), deviceId ?:
                    throw Util.missingProperty("deviceId", "deviceId", reader), productId ?:
                    throw Util.missingProperty("productId", "productId", reader), mask0, null)
        }
        return result
    }

    /**
     * Writes every property, including a storeType that still holds its default, so the output
     * always has four names.
     */
    public override fun toJson(writer: JsonWriter, value_: SubscriptionPrepareRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("storeType")
        stringAdapter.toJson(writer, value_.storeType)
        writer.name("packageName")
        stringAdapter.toJson(writer, value_.packageName)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.endObject()
    }

    public override fun toString(): String {
        return StringBuilder(48).append("GeneratedJsonAdapter(").
                append("SubscriptionPrepareRequest").
                append(')').
                toString()
    }
}
