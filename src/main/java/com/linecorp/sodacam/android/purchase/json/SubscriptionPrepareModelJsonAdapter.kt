/*
 * Moshi adapter for SubscriptionPrepareModel that maps the JSON key products to the property
 * productIds. Like the sales-plan adapter, it tracks which fields were read in a bitmask. Only
 * success and prepareToken have defaults and therefore mask bits. productIds is required, and if
 * it is missing, either construction path throws.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionPrepareModelJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionPrepareModel>() {
    /**
     * Index 2 is the JSON name products, not the property name productIds.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "prepareToken", "products")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "prepareToken")

    private val listAdapter: JsonAdapter<List<SubscriptionStateProductModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SubscriptionStateProductModel::class.java), emptySet(), "productIds")

    @Volatile
    private var cachedConstructor: Constructor<SubscriptionPrepareModel>? = null

    override fun fromJson(reader: JsonReader): SubscriptionPrepareModel {
        // Placeholder for the primitive; when the key is absent, the mask makes the constructor
        // use the default false.
        var success = false
        reader.beginObject()
        var mask0 = -1
        var prepareToken: String? = null
        var productIds: List<SubscriptionStateProductModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    prepareToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prepareToken", "prepareToken", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // No mask bit is cleared because productIds has no default; its presence is
                    // checked after the loop. The error names both the property and its JSON key.
                    productIds = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productIds", "products", reader)
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, meaning both success and prepareToken were read.
        // Example: JSON holding only products leaves the mask at -1, so the synthetic constructor
        // gives both their defaults.
        if (mask0 == -4) {
            // All parameters have present values, invoke the constructor directly
            return SubscriptionPrepareModel(
                    success,
                    prepareToken as String,
                    productIds ?: throw Util.missingProperty("productIds", "products", reader))
        }
        // Some properties are absent, use the synthetic constructor so their defaults apply
        val constructor = this.cachedConstructor ?: SubscriptionPrepareModel::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
        // The required productIds is checked on this path too, so the mask only ever covers the
        // two defaulted fields.
        return constructor.newInstance(
                success,
                prepareToken,
                productIds ?: throw Util.missingProperty("productIds", "products", reader),
                mask0,
                null)
    }

    override fun toJson(writer: JsonWriter, nullableValue_: SubscriptionPrepareModel?) {
        val value_ = nullableValue_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All three keys are always written, with productIds under the name products.
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("prepareToken")
        stringAdapter.toJson(writer, value_.prepareToken)
        writer.name("products")
        listAdapter.toJson(writer, value_.productIds)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(46).append("GeneratedJsonAdapter(").append("SubscriptionPrepareModel").append(')').toString()
}
