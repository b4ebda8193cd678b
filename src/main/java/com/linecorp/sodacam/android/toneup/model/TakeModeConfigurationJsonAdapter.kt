/*
 * Converts TakeModeConfiguration to and from JSON with Moshi for its eight keys. fromJson reads
 * each known key through a shared Int or String adapter, throws when a value comes back null, and
 * clears that key's bit in a mask; unknown keys are skipped. A fully cleared mask calls the
 * primary constructor. Any missing key sends construction through the reflective synthetic
 * constructor, so the class defaults of 0 or empty string apply. toJson writes all eight keys in a
 * fixed order.
 */
package com.linecorp.sodacam.android.toneup.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class TakeModeConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<TakeModeConfiguration>() {
    /**
     * Indexes 0 to 7 here map to the when branches in fromJson, and bit n of the mask belongs to
     * index n.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "version", "newBadge", "buttonImage", "textColor",
            "fullTextColor", "buttonText", "modeName"
        )

    /**
     * Requested for primitive int to match the non-null Int properties; id and version share it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "id"
    )

    /**
     * Declared nullable so fromJson can detect a JSON null and report it with the field name.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "newBadge"
    )

    /**
     * Cached reflective lookup of the synthetic defaults constructor, shared by all calls; a race
     * between threads only repeats an equivalent lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<TakeModeConfiguration>? = null

    override fun fromJson(reader: JsonReader): TakeModeConfiguration? {
        // Unread keys keep these placeholders, 0 or null. They reach the synthetic constructor
        // only where the mask bit is still set, and there the constructor replaces them with the
        // property defaults.
        var id: Int? = 0
        var version: Int? = 0
        var newBadge: String? = null
        var buttonImage: String? = null
        var textColor: String? = null
        var fullTextColor: String? = null
        var buttonText: String? = null
        var modeName: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A key that is present with a null value is an error rather than a default;
                    // Util.unexpectedNull builds the exception from the property name, the JSON
                    // name and the reader's position.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    version = intAdapter.fromJson(reader)
                    if (version == null) throw Util.unexpectedNull("version", "version", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    newBadge = stringAdapter.fromJson(reader)
                    if (newBadge == null) throw Util.unexpectedNull("newBadge", "newBadge", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    buttonImage = stringAdapter.fromJson(reader)
                    if (buttonImage == null) throw Util.unexpectedNull(
                        "buttonImage",
                        "buttonImage",
                        reader
                    )
                    mask = mask and 8.inv()
                }
                4 -> {
                    textColor = stringAdapter.fromJson(reader)
                    if (textColor == null) throw Util.unexpectedNull(
                        "textColor",
                        "textColor",
                        reader
                    )
                    mask = mask and 16.inv()
                }
                5 -> {
                    fullTextColor = stringAdapter.fromJson(reader)
                    if (fullTextColor == null) throw Util.unexpectedNull(
                        "fullTextColor",
                        "fullTextColor",
                        reader
                    )
                    mask = mask and 32.inv()
                }
                6 -> {
                    buttonText = stringAdapter.fromJson(reader)
                    if (buttonText == null) throw Util.unexpectedNull(
                        "buttonText",
                        "buttonText",
                        reader
                    )
                    mask = mask and 64.inv()
                }
                7 -> {
                    modeName = stringAdapter.fromJson(reader)
                    if (modeName == null) throw Util.unexpectedNull("modeName", "modeName", reader)
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()
        // -256 has the low eight bits clear, meaning every key was read. Example:
        // {"id":5,"modeName":"m"} gives mask = -1 and ~1 and ~128 = -130. Bits 1 to 6 stay set, so
        // version through buttonText default to 0 or an empty string.
        if (mask == -256) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return TakeModeConfiguration(
                id=id!!,
                version=version!!,
                newBadge=newBadge!!,
                buttonImage=buttonImage!!,
                textColor=textColor!!,
                fullTextColor=fullTextColor!!,
                buttonText=buttonText!!,
                modeName=modeName!!
            )
        } else {
            val constructorRef = cachedConstructor
            // Parameter types mirror the primary constructor, followed by the int mask and
            // DefaultConstructorMarker; the marker is passed as null.
            val localConstructor: Constructor<TakeModeConfiguration> = constructorRef
                ?: TakeModeConfiguration::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { cachedConstructor = it }
            // Passing mask tells the synthetic constructor which parameters to replace with their
            // defaults.
            return localConstructor.newInstance(
                id,
                version,
                newBadge,
                buttonImage,
                textColor,
                fullTextColor,
                buttonText,
                modeName,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TakeModeConfiguration?) {
        return writeTakeModeConfiguration(writer, value)
    }

    override fun toString(): String {
        // Capacity 43 equals the length of the produced text.
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("TakeModeConfiguration").append(')')
        }
    }

    private fun writeTakeModeConfiguration(
        writer: JsonWriter,
        value_: TakeModeConfiguration?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in declaration order, matching options. Every property is non-null, so
        // each key gets a real value.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("version")
        intAdapter.toJson(writer, value_.version)

        writer.name("newBadge")
        stringAdapter.toJson(writer, value_.newBadge)

        writer.name("buttonImage")
        stringAdapter.toJson(writer, value_.buttonImage)

        writer.name("textColor")
        stringAdapter.toJson(writer, value_.textColor)

        writer.name("fullTextColor")
        stringAdapter.toJson(writer, value_.fullTextColor)

        writer.name("buttonText")
        stringAdapter.toJson(writer, value_.buttonText)

        writer.name("modeName")
        stringAdapter.toJson(writer, value_.modeName)

        writer.endObject()
    }
}
