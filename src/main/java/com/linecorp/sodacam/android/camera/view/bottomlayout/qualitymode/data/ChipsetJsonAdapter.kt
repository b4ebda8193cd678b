/*
 * Converts Chipset objects to and from JSON with Moshi. fromJson walks the object's keys against a
 * fixed options table and reads each known value with a delegate adapter. A bitmask records which
 * properties appeared, and that mask then picks either the plain constructor or Kotlin's
 * default-argument constructor. writeChipset emits all three properties in a fixed order. The
 * delegate adapters and the cached constructor are created once and reused by every call.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChipsetJsonAdapter(moshi: Moshi) : JsonAdapter<Chipset>() {
    /**
     * Each name's index here is the case number selectName returns in fromJson, so reordering
     * these names means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name"
    , "code"
    , "extraLibs")

    /**
     * One String adapter serves both name and code; it accepts null itself, so fromJson rejects a
     * null result explicitly.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(kotlin.String::class.java
    , kotlin.collections.emptySet()
    , "name")

    private val nullableParameterizedStringListAdapter: JsonAdapter<List<String>?> =
    moshi.adapter<List<String>?>(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java,
    kotlin.String::class.java), kotlin.collections.emptySet(), "extraLibs")

    /**
     * Looked up by reflection only when the first object with a missing property is read, then
     * reused; volatile so a reference stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<Chipset>? = null

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Chipset").append(')')
    }

    override fun fromJson(reader: JsonReader): Chipset {
        reader.beginObject()
        // Each set bit marks a property that was not read; those take the constructor defaults.
        var _mask0 = -1
        var name: String? = null
        var code: String? = null
        var extraLibs: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null under a present key throws the exception from
                    // Util.unexpectedNull rather than falling back to the default; only an absent
                    // key keeps the default.
                    name = nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    _mask0 = _mask0 and 0x1.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                    _mask0 = _mask0 and 0x2.inv()
                }
                2 -> { 
                    extraLibs = nullableParameterizedStringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("extraLibs", "extraLibs", reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
                -1 -> {
                    // selectName returns -1 for any key outside options; the key and its whole
                    // value, nested or not, are skipped so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0x1, 0x2 and 0x4 cleared, which happens only when all three keys were
        // read, so every local is non-null and the casts hold; a repeated key clears the same bit
        // again and its later value wins.
        return if (_mask0 == -8) {
            Chipset(
                name = name as String,
                code = code as String,
                extraLibs = extraLibs as List<String>
            )
        } else {
            val localConstructor: Constructor<Chipset> = this.constructorRef
                ?: Chipset::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Example: JSON with only name gives -1 and 0x1.inv() = -2, so bits 1 and 2 stay set
            // and tell the default-argument constructor to use empty code and empty extraLibs; the
            // trailing null fills the constructor-marker parameter.
            localConstructor.newInstance(name, code, extraLibs, _mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Chipset?): Unit = writeChipset(writer, value)

    /**
     * Writes all three keys every time, even when a value equals its default.
     */
    fun writeChipset(writer: JsonWriter, value: Chipset?) {
        // A null top-level value throws instead of writing JSON null; callers needing null output
        // must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
            writer.name("name")
            nullableStringAdapter.toJson(writer, value.name)
            writer.name("code")
            nullableStringAdapter.toJson(writer, value.code)
            writer.name("extraLibs")
            val extraLibsValue = value.extraLibs 
            nullableParameterizedStringListAdapter.toJson(writer, extraLibsValue)
        writer.endObject()
    }
}
