/*
 * Converts between JSON objects and FixedTemplateOrder with Moshi, reading and writing the id and
 * order keys through one shared Long adapter. fromJson records the keys it saw in a bit mask. With
 * both keys present it calls the primary constructor. Otherwise it finds a defaulting constructor
 * by reflection once, caches it in a volatile field, and reuses it.
 */
package com.linecorp.sodacam.android.studio.data

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class FixedTemplateOrderJsonAdapter(moshi: Moshi) : JsonAdapter<FixedTemplateOrder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "order")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * Volatile makes a constructor found on one thread visible to other threads; racing first
     * calls may each look it up, and they get the same result.
     */
    @Volatile
    private var constructor: Constructor<FixedTemplateOrder>? = null

    override fun fromJson(reader: JsonReader): FixedTemplateOrder {
        // These zeros exist only because the locals are primitives; an absent key keeps its mask
        // bit set, so the constructor applies the class default instead.
        var id: Long = 0L
        var order: Long = 0L
        // Each property read clears its bit; -4 means every property was present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null cannot become a primitive Long, so it throws.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    order = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                        "order", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -4) {
            return FixedTemplateOrder(
                id = id,
                order = order
            )
        } else {
            // Missing properties: use the synthetic constructor that applies defaults.
            @Suppress("UNCHECKED_CAST") val constructor = this.constructor ?: FixedTemplateOrder::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // For example, {"id":7} clears only bit 0, which leaves -1 and not 1 = -2; bit 1 is
            // still set, so order gets its default of 0.
            return constructor.newInstance(
                id,
                order,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FixedTemplateOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)

        writer.name("order")
        longAdapter.toJson(writer, value_.order)

        writer.endObject()
    }

    /**
     * The capacity of 40 equals the length of the returned text.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FixedTemplateOrder").append(')')
    }
}
