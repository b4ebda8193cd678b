/*
 * Converts UnlockedBefore to and from JSON objects. fromJson reads keys in any order, skips
 * unknown ones, and tracks in a bit mask which optional fields were present. When both optional
 * keys appear, it calls the constructor directly. Otherwise it calls the Kotlin default-argument
 * constructor through reflection, passing the mask so absent fields take their declared defaults.
 * The reflective constructor is looked up once and cached. toJson always writes all four keys in a
 * fixed order.
 */
package com.fendezo.common.san.feature.unlock.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UnlockedBeforeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnlockedBefore>() {
    /**
     * The order of these names fixes the indices 0 to 3 that selectName returns in fromJson, so it
     * must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vipPosition", "id", "contentId",
        "makeupCategory")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "vipPosition")

    /**
     * Used for the two optional fields, so a JSON null there is stored as null instead of
     * throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "contentId")

    /**
     * Caches the reflective constructor after its first lookup. Volatile makes the cached value
     * visible across threads; if two threads race, both look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UnlockedBefore>? = null

    override fun fromJson(reader: JsonReader): UnlockedBefore {
        var localConstructorRef = constructorRef
        reader.beginObject()
        var vipPosition: String? = null
        var id: String? = null
        var contentId: String? = null
        var makeupCategory: String? = null
        // Every bit starts set; a set bit tells the default-argument constructor to use the
        // default for that parameter. Bit 2 (0x4) stands for contentId and bit 3 (0x8) for
        // makeupCategory.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in options are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails at once. A key that never
                // appears is reported later as a missing property.
                0 -> vipPosition = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vipPosition", "vipPosition", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> {
                    contentId = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 marks contentId as supplied, even when its JSON value was
                    // null.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    makeupCategory = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Example: both optional keys present gives -1 with 0x4 and 0x8 cleared, which is
        // 0xfffffff3, so the direct call is used. If makeupCategory is absent, the mask stays
        // 0xfffffff7 and control falls through to the reflective path.
        if (mask == 0xfffffff3.toInt()) {
            return UnlockedBefore(
                vipPosition = vipPosition ?: throw Util.missingProperty("vipPosition",
                        "vipPosition", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                contentId = contentId,
                makeupCategory = makeupCategory
            )
        }
        if (localConstructorRef == null) {
            // The signature is the four String parameters, then the int mask, then the marker type
            // that Kotlin's default-argument constructors take.
            localConstructorRef = UnlockedBefore::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructorRef
        }
        // The mask's set bits make absent optional fields take their defaults. The trailing null
        // fills the marker parameter.
        return localConstructorRef.newInstance(
            vipPosition ?: throw Util.missingProperty("vipPosition", "vipPosition", reader),
            id ?: throw Util.missingProperty("id", "id", reader),
            contentId,
            makeupCategory,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnlockedBefore?) {
        // Null is refused here; callers that need to write null must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vipPosition")
        stringAdapter.toJson(writer, value_.vipPosition)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("contentId")
        nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("makeupCategory")
        nullableStringAdapter.toJson(writer, value_.makeupCategory)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, for debugging.
     */
    override fun toString(): String {
        return buildString(36) {
    		append("GeneratedJsonAdapter(").append("UnlockedBefore").append(')')
    	}
    }
}
