/*
 * Converts between JSON and SanUpdatePopupData with Moshi, handing each of the three fields to its
 * own adapter built once per instance. fromJson reads names in any order and skips unknown ones.
 * It records in a bit mask which defaultable fields arrived. When both updatePopups and buttons
 * were read, it calls the normal constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor through reflection, so absent fields take their declared defaults. toJson always
 * writes all three names in a fixed order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SanUpdatePopupDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SanUpdatePopupData>() {
    /**
     * selectName returns indexes in this order (0 updatePopups, 1 request, 2 buttons), and the
     * when branches below depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("updatePopups",
        "request", "buttons")

    private val updatePopupsAdapter: JsonAdapter<List<SanPopupDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SanPopupDto::class.java), emptySet(), "updatePopups")

    private val requestAdapter: JsonAdapter<SanPopupRequest?> =
        moshi.adapter(SanPopupRequest::class.java, emptySet(), "request")

    private val buttonsAdapter: JsonAdapter<List<ButtonDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ButtonDto::class.java),
        emptySet(), "buttons")

    @Volatile
    private var constructorCache: Constructor<SanUpdatePopupData>? = null

    override fun fromJson(reader: JsonReader): SanUpdatePopupData {
        reader.beginObject()
        // Starts with every bit set, and a set bit means the field was absent and its default
        // applies. Bit 0 is updatePopups and bit 2 is buttons; request has no bit and is passed as
        // read, or null if absent.
        var mask0 = -1
        var updatePopups: List<SanPopupDto>? = null
        var request: SanPopupRequest? = null
        var buttons: List<ButtonDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here, whereas a missing key is left to the
                    // constructor default.
                    updatePopups = updatePopupsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("updatePopups", "updatePopups", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    request = requestAdapter.fromJson(reader)
                }
                2 -> {
                    buttons = buttonsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buttons", "buttons", reader)
                    mask0 = mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // -6 is -1 with bits 0 and 2 cleared, so this path runs only when both lists were present;
        // a body with only updatePopups leaves mask0 at -2 and takes the reflective path.
        if (mask0 == -6) {
            @Suppress("UNCHECKED_CAST")
            return SanUpdatePopupData(
                updatePopups = updatePopups as List<SanPopupDto>,
                request = request,
                buttons = buttons as List<ButtonDto>
            )
        } else {
            // The lookup is cached in a volatile field; two threads may race and both look it up,
            // which only repeats work. The trailing null fills the marker parameter.
            val localConstructor: Constructor<SanUpdatePopupData> =
                this.constructorCache ?:
                    SanUpdatePopupData::class.java.getDeclaredConstructor(List::class.java,
                        SanPopupRequest::class.java,
                        List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            return localConstructor.newInstance(
                updatePopups,
                request,
                buttons,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value_`: SanUpdatePopupData?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updatePopups")
        updatePopupsAdapter.toJson(writer, `value_`.updatePopups)

        writer.name("request")
        requestAdapter.toJson(writer, `value_`.request)

        writer.name("buttons")
        buttonsAdapter.toJson(writer, `value_`.buttons)

        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SanUpdatePopupData")
            .append(')')
    }
}
