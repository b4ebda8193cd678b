/*
 * Reads and writes a KeyValueConfiguration as a JSON object with the keys id and items. The int
 * goes through a primitive Int adapter, and the list goes through a List of KeyValueData adapter
 * obtained from the same Moshi instance. fromJson records which keys it saw in a bit mask. When
 * both keys were read it calls the two-argument constructor; otherwise it calls a reflectively
 * found constructor that fills in defaults. toJson writes id first, then items.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KeyValueConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<KeyValueConfiguration>() {
    /**
     * The order of these names fixes the branch numbers below: 0 is id and 1 is items.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val itemsAdapter: JsonAdapter<List<KeyValueData>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                KeyValueData::class.java
            ), emptySet(), "items"
        )

    /**
     * The defaults constructor is found once and cached here. If two threads race, each performs
     * the same lookup and stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<KeyValueConfiguration>? = null

    override fun fromJson(reader: JsonReader): KeyValueConfiguration {
        var id: Int? = 0
        var items: List<KeyValueData>? = null
        // Bit 0 stands for id and bit 1 for items, and a set bit means that key was not read.
        // Starting at -1 sets every bit.
        var mask: Int = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader)
                    // The primitive adapter cannot hold an explicit JSON null, so a null id fails
                    // here instead of counting as missing.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    items = itemsAdapter.fromJson(reader)
                    if (items == null) throw Util.unexpectedNull("items", "items", reader)
                    mask = mask and 2.inv()
                }

                else -> {}
            }
        }

        reader.endObject()

        // Both properties present: use the primary constructor, otherwise the defaults constructor.
        if (mask == -4) {
            // mask reaches -4 only when both bits were cleared: -1 and not 1 gives -2, then and
            // not 2 gives -4. That is why the !! on id and items cannot fail here.
            return KeyValueConfiguration(id!!, items!!)
        } else {
            val localConstructor: Constructor<KeyValueConfiguration> =
                this.constructorRef?: KeyValueConfiguration::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                    .also { this.constructorRef = it }
            // Each set bit in mask tells the constructor to replace that argument with its
            // default. For example, JSON with only id leaves mask at -2, so bit 1 is set and items
            // is defaulted even though null is passed. A missing id passes its placeholder 0 the
            // same way.
            return localConstructor.newInstance(
                id,
                items,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: KeyValueConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(KeyValueConfiguration)"
    }
}
