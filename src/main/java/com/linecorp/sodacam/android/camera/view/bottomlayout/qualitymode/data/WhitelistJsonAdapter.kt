/*
 * Converts Whitelist objects to and from JSON with Moshi, handing the mtk and qcom arrays to the
 * adapter Moshi supplies for List<Chipset>. fromJson matches keys against a fixed options table
 * and tracks in a bitmask which of the three properties were present. It then builds the result
 * with either the full constructor or Kotlin's default-argument constructor. writeWhitelist writes
 * version, mtk and qcom in that order.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhitelistJsonAdapter(moshi: Moshi) : JsonAdapter<Whitelist>() {
    /**
     * Indices 0, 1 and 2 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version"
    , "mtk"
    , "qcom")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(kotlin.String::class.java
    , kotlin.collections.emptySet()
    , "version")

    /**
     * A single list adapter is reused for both mtk and qcom because the two properties share the
     * type List<Chipset>.
     */
    private val nullableParameterizedChipsetListAdapter: JsonAdapter<List<Chipset>?> =
    moshi.adapter<List<Chipset>?>(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java,
    com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data.Chipset::class.java), kotlin.collections.emptySet(), "mtk")

    /**
     * Cached after the first reflective lookup; volatile so a stored reference is visible across
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<Whitelist>? = null

    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("Whitelist").append(')')
    }

    override fun fromJson(reader: JsonReader): Whitelist {
        reader.beginObject()
        var version: String? = null
        var mtk: List<Chipset>? = null
        var qcom: List<Chipset>? = null
        // Each set bit marks a property that was not read; those take the constructor defaults.
        var _mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null under a present key throws rather than defaulting; only a missing key
                    // receives the empty default.
                    version = nullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "version", reader)
                    _mask0 = _mask0 and 0x1.inv()
                }
                1 -> {
                    mtk = nullableParameterizedChipsetListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mtk", "mtk", reader)
                    _mask0 = _mask0 and 0x2.inv()
                }
                2 -> {
                    qcom = nullableParameterizedChipsetListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("qcom", "qcom", reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so added top-level
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a document with version, mtk and qcom clears bits 0x1, 0x2 and 0x4, leaving -1
        // with 7 removed, which is -8, so the direct constructor receives the non-null locals.
        if (_mask0 == -8) {
            return Whitelist(
                version = version as String,
                mtk = mtk as List<Chipset>,
                qcom = qcom as List<Chipset>
            )
        }
        val localConstructor: Constructor<Whitelist> = this.constructorRef
            ?: Whitelist::class.java.getDeclaredConstructor(String::class.java, List::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Example: with only version present the mask is -2, so the default-argument constructor
        // fills mtk and qcom with empty lists; the trailing null fills the constructor-marker
        // parameter.
        return localConstructor.newInstance(version, mtk, qcom, _mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Whitelist?): Unit = writeWhitelist(writer, value)

    /**
     * Lists go through the shared list adapter, so an empty list is written as an empty array
     * rather than omitted.
     */
    fun writeWhitelist(writer: JsonWriter, value: Whitelist?) {
        // Throws for a null Whitelist; wrap the adapter in nullSafe() to allow writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
            writer.name("version")
            nullableStringAdapter.toJson(writer, value.version)
            writer.name("mtk")
            val mtkValue = value.mtk 
            nullableParameterizedChipsetListAdapter.toJson(writer, mtkValue)
            writer.name("qcom")
            val qcomValue = value.qcom 
            nullableParameterizedChipsetListAdapter.toJson(writer, qcomValue)
        writer.endObject()
    }
}
