/*
 * Converts LicenseData to and from JSON with the keys "type", "file", "expirationDate" and "id".
 * The JSON key "expirationDate" maps to the property expireDate. When reading, file,
 * expirationDate and id must be present and non-null, while type may be null or absent. If type
 * was present, the primary constructor is called directly. Otherwise a cached reflective
 * constructor receives a bit mask so that Kotlin's default for type applies. Writing always emits
 * all four keys.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LicenseDataJsonAdapter(moshi: Moshi) : JsonAdapter<LicenseData>() {
    override fun toString(): String {
        // The capacity of 33 is 21 characters for "GeneratedJsonAdapter(", 11 for "LicenseData"
        // and 1 for ")".
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("LicenseData").append(')')
        return sb.toString()
    }

    /**
     * The third JSON key is "expirationDate", not the property name expireDate, and it selects
     * index 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "file", "expirationDate", "id")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "type")

    private val fileAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "file")

    /**
     * This one Long adapter serves both expirationDate and id, in writing as well as in reading.
     */
    private val expireDateAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "expireDate"
    )

    @Volatile
    private var cachedConstructor: Constructor<LicenseData>? = null
    fun writeModel(writer: JsonWriter, value_: LicenseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("file")
        fileAdapter.toJson(writer, value_.file)
        writer.name("expirationDate")
        expireDateAdapter.toJson(writer, value_.expireDate)
        writer.name("id")
        expireDateAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): LicenseData {
        var type: String? = null
        var file: String? = null
        var expireDate: Long? = null
        var id: Long? = null
        reader.beginObject()
        // Every bit starts set, meaning "use the default". Reading "type" clears bit 0, so -1 and
        // 0x1.inv() gives -2, which signals that type was supplied.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = typeAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1.inv())
                }

                // A null "file" fails at once, while a missing "file" fails only after the loop
                // through missingProperty.
                1 -> file = fileAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("file_", "file", reader)

                2 -> expireDate = expireDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expireDate", "expirationDate", reader)

                3 -> id = expireDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
            }
        }
        reader.endObject()
        // A value of -2 means type was supplied, even if it was null, so the ordinary constructor
        // receives it as is.
        return if (mask0 == -2) {
            LicenseData(
                type = type,
                file = file ?: throw Util.missingProperty("file_", "file", reader),
                expireDate = expireDate
                    ?: throw Util.missingProperty("expireDate", "expirationDate", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader)
            )
        } else {
            // This matches the synthetic defaults constructor: two Strings, two primitive longs,
            // an int mask and the DefaultConstructorMarker type.
            val localConstructor: Constructor<LicenseData> = this.cachedConstructor
                ?: LicenseData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it }
            // mask0, which is still -1 here, has bit 0 set, so the constructor substitutes type's
            // default of null. The final null fills the marker parameter.
            localConstructor.newInstance(
                type, file ?: throw Util.missingProperty("file_", "file", reader),
                expireDate ?: throw Util.missingProperty("expireDate", "expirationDate", reader),
                id ?: throw Util.missingProperty("id", "id", reader), mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LicenseData?) {
        writeModel(writer, value)
    }
}
