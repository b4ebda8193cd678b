/*
 * Converts SubscriptionStateProductModel to and from JSON with Moshi. fromJson reads the object
 * one name at a time and uses the index from options to choose a branch, clearing one bit of mask
 * per property found. If all five properties are present, it calls the primary constructor
 * directly. Otherwise it calls, through reflection, the data class's defaults constructor, which
 * takes the mask and fills in the missing properties. That constructor is looked up once and
 * cached in a volatile field. toJson always writes all five properties under their JSON names.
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
class SubscriptionStateProductModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SubscriptionStateProductModel>() {
    /**
     * The position of each name is the index that selectName returns: productId is 0 and status is
     * 4. It must match the when branches in fromJson and the mask bits 1, 2, 4, 8 and 16.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "productId",
            "startDate",
            "expireDate",
            "managed",
            "status"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "id"
        )
    /**
     * One Long adapter serves both startDate and expireDate, and the String adapter serves both id
     * and status.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(), "startDate"
        )
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(), "managed"
        )
    /**
     * It is volatile so that a constructor found by one thread is seen by others. Two threads
     * racing only repeat the same lookup.
     */
    @Volatile
    private var constructor: Constructor<SubscriptionStateProductModel>? = null

    override fun fromJson(reader: JsonReader): SubscriptionStateProductModel {
        reader.beginObject()
        var id: String? = null
        // These starting values are only placeholders. When a property is absent its mask bit
        // stays set, and the defaults constructor replaces the value with the class default.
        var startDate: Long? = 0L
        var expireDate: Long? = 0L
        var managed: Boolean? = false
        var status: String? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped together with their values, so extra server
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected with an error rather than falling back to
                    // the default, because no property here is nullable.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "productId", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    startDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "startDate", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    expireDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expireDate", "expireDate", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    managed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("managed", "managed", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with its lowest five bits cleared, meaning every property was present. For
        // example, if status is missing, mask stays -1 & ~15 = -16, and the code takes the
        // reflective path.
        if (mask == -32) {
            return SubscriptionStateProductModel(
                id!!,
                startDate!!,
                expireDate!!,
                managed!!,
                status!!
            )
        }
        // Missing properties fall back to the defaults of the synthetic constructor.
        @Suppress("UNCHECKED_CAST")
        var constructor = this.constructor
        // The parameter list is the five property types, then the Int mask and the marker type. It
        // must match the declared property order exactly, or getDeclaredConstructor throws.
        if (constructor == null) {
            constructor =
                SubscriptionStateProductModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructor = it
                }
        }
        // Each set bit in mask tells the constructor to ignore that argument and use the default.
        // With mask -16, status is passed as null but becomes "". The trailing null fills the
        // marker parameter.
        return constructor.newInstance(
            id,
            startDate,
            expireDate,
            managed,
            status,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionStateProductModel?) {
        // A null value is refused here. Callers that need to write nulls must wrap the adapter.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.id)
        writer.name("startDate")
        longAdapter.toJson(writer, value_.startDate)
        writer.name("expireDate")
        longAdapter.toJson(writer, value_.expireDate)
        writer.name("managed")
        booleanAdapter.toJson(writer, value_.managed)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity only presizes the builder. The result is the fixed label
        // GeneratedJsonAdapter(SubscriptionStateProductModel).
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("SubscriptionStateProductModel")
            append(')')
        }
    }
}
