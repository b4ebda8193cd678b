/*
 * Moshi adapter that reads and writes SalesPlanModel as a JSON object with six named fields.
 * fromJson records which fields appeared in a bitmask. When all six are present, it calls the
 * normal constructor. Otherwise it calls the Kotlin default-argument constructor, which is looked
 * up by reflection once and then cached, so missing fields get their declared defaults. toJson
 * always writes all six fields.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SalesPlanModelJsonAdapter(moshi: Moshi) : JsonAdapter<SalesPlanModel>() {
    /**
     * Option indexes 0 to 5 match the when branches below and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("oid", "salesType", "promotionCode",
            "startDate", "endDate", "specification")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "oid")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "startDate")

    private val mapAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "specification")

    /**
     * Volatile so a constructor cached by one thread is seen by others; the reflective lookup runs
     * only while this is still null.
     */
    @Volatile
    private var cachedConstructor: Constructor<SalesPlanModel>? = null

    override fun fromJson(reader: JsonReader): SalesPlanModel {
        // Primitive placeholders: if the key is absent, its mask bit stays set and the constructor
        // uses the default instead of this 0.
        var startDate: Long = 0
        var endDate: Long = 0

        reader.beginObject()
        // -1 has every bit set; a set bit n means property n was not read and must take its
        // default.
        var mask0 = -1
        var oid: String? = null
        var salesType: String? = null
        var promotionCode: String? = null
        var specification: Map<String, String>? = null
        while (reader.hasNext()) {
            // selectName returns -1 for names not in options, so unknown keys are skipped together
            // with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected with an exception rather than treated as
                    // absent.
                    oid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oid", "oid", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    salesType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("salesType", "salesType", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    promotionCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promotionCode", "promotionCode", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    startDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "startDate", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    endDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate", "endDate", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    specification = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("specification", "specification", reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, so every property was read and the casts below
        // cannot fail. Example: with only oid and endDate present the mask is -18 (bits 0 and 4
        // cleared), so the other four take defaults.
        if (mask0 == -64) {
            // All parameters have present values, invoke the constructor directly
            return SalesPlanModel(
                    oid as String,
                    salesType as String,
                    promotionCode as String,
                    startDate,
                    endDate,
                    specification as Map<String, String>)
        }
        // Some properties are absent, use the synthetic constructor so their defaults apply
        val constructor = this.cachedConstructor ?: SalesPlanModel::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Map::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
        // Arguments follow the synthetic constructor's layout: the six values, then the mask that
        // tells it which values to replace with defaults, then null for the marker parameter.
        return constructor.newInstance(
                oid,
                salesType,
                promotionCode,
                startDate,
                endDate,
                specification,
                mask0,
                null)
    }

    override fun toJson(writer: JsonWriter, nullableValue_: SalesPlanModel?) {
        val value_ = nullableValue_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Each field is written even when it still holds its default, so the output always has all
        // six keys in this order.
        writer.beginObject()
        writer.name("oid")
        stringAdapter.toJson(writer, value_.oid)
        writer.name("salesType")
        stringAdapter.toJson(writer, value_.salesType)
        writer.name("promotionCode")
        stringAdapter.toJson(writer, value_.promotionCode)
        writer.name("startDate")
        longAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        longAdapter.toJson(writer, value_.endDate)
        writer.name("specification")
        mapAdapter.toJson(writer, value_.specification)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(36).append("GeneratedJsonAdapter(").append("SalesPlanModel").append(')').toString()
}
