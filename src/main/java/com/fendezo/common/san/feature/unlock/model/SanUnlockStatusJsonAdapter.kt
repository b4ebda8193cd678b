/*
 * Converts SanUnlockStatus to and from a JSON object whose seven keys match its stored fields.
 * fromJson accepts keys in any order, skips unknown ones, rejects null for the non-nullable
 * properties, and records in a bitmask which properties were present. When all seven are present
 * it calls the constructor directly; otherwise it uses the default-arguments constructor, found by
 * reflection and cached. toJson always writes the seven fields in a fixed order. unlockedAt is
 * neither read nor written, so a parsed status starts with unlockedAt at 0.
 */
package com.fendezo.common.san.feature.unlock.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SanUnlockStatusJsonAdapter(moshi: Moshi) : JsonAdapter<SanUnlockStatus>() {
    /**
     * Holds the default-arguments constructor once fromJson has looked it up; volatile so a value
     * stored on one thread is seen by later reads on others.
     */
    @Volatile
    private var constructorRef: Constructor<SanUnlockStatus>? = null

    /**
     * The position of each name here is the branch number in fromJson's when, so reordering this
     * list means reordering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "vipPosition", "contentId",
        "blockedUntil", "savesLeft", "isRewarded", "lastLockedTime")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "id")

    /**
     * Uses the boxed type so a JSON null for blockedUntil is read as null instead of being
     * rejected; savesLeft's adapter below does the same.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet<Annotation>(), "blockedUntil")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "savesLeft")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet<Annotation>(), "isRewarded")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet<Annotation>(), "lastLockedTime")

    override fun fromJson(reader: JsonReader): SanUnlockStatus {
        var _reader = reader
        var id: String? = null
        var vipPosition: String? = null
        var contentId: String? = null
        var blockedUntil: Long? = null
        var savesLeft: Int? = null
        var isRewarded: Boolean? = false
        var lastLockedTime: Long? = 0L
        // Each cleared bit marks a property read from JSON; set bits fall back to constructor defaults
        var mask = -1
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(this.options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra fields
                    // in the JSON are ignored.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> {
                    id = this.stringAdapter.fromJson(_reader)
                    // A JSON null for a non-nullable property fails the whole read with a
                    // JsonDataException instead of falling back to the default.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", _reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    vipPosition = this.stringAdapter.fromJson(_reader)
                    if (vipPosition == null) {
                        throw Util.unexpectedNull("vipPosition", "vipPosition", _reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    contentId = this.stringAdapter.fromJson(_reader)
                    if (contentId == null) {
                        throw Util.unexpectedNull("contentId", "contentId", _reader)
                    }
                    mask = mask and 4.inv()
                }
                3 -> {
                    // Unlike the required strings, a null here is kept, since a null blockedUntil
                    // means the content is not unlocked.
                    blockedUntil = this.nullableLongAdapter.fromJson(_reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    savesLeft = this.nullableIntAdapter.fromJson(_reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    isRewarded = this.booleanAdapter.fromJson(_reader)
                    if (isRewarded == null) {
                        throw Util.unexpectedNull("isRewarded", "isRewarded", _reader)
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    lastLockedTime = this.longAdapter.fromJson(_reader)
                    if (lastLockedTime == null) {
                        throw Util.unexpectedNull("lastLockedTime", "lastLockedTime", _reader)
                    }
                    mask = mask and 0x40.inv()
                }
            }
        }
        _reader.endObject()
        // -1 with its low seven bits cleared is -128, which is reached only when every key was
        // present, so no defaults are needed. For example, JSON with only id, vipPosition and
        // contentId leaves mask at -8, so the read goes to the constructor below instead.
        if (mask == -128) {
            return SanUnlockStatus(
                id = id as String,
                vipPosition = vipPosition as String,
                contentId = contentId as String,
                blockedUntil = blockedUntil,
                savesLeft = savesLeft,
                isRewarded = isRewarded as Boolean,
                lastLockedTime = lastLockedTime as Long
            )
        }
        // Kotlin's default-arguments constructor takes the seven properties, then an Int bitmask
        // of the parameters to default, then a marker.
        val localConstructor: Constructor<SanUnlockStatus> = this.constructorRef
            ?: SanUnlockStatus::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.java,
                Long::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each set bit in mask makes the constructor use that parameter's declared default, such
        // as a null savesLeft or a 0 lastLockedTime, and ignore the local value passed; the
        // trailing null fills the marker slot.
        return localConstructor.newInstance(
            id,
            vipPosition,
            contentId,
            blockedUntil,
            savesLeft,
            isRewarded,
            lastLockedTime,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SanUnlockStatus?) {
        // A null status is refused rather than written as JSON null; callers that want null
        // written must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The fields are written in the same order as options, and a null blockedUntil or
        // savesLeft goes through the nullable adapters.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("vipPosition")
        this.stringAdapter.toJson(writer, value.vipPosition)
        writer.name("contentId")
        this.stringAdapter.toJson(writer, value.contentId)
        writer.name("blockedUntil")
        this.nullableLongAdapter.toJson(writer, value.blockedUntil)
        writer.name("savesLeft")
        this.nullableIntAdapter.toJson(writer, value.savesLeft)
        writer.name("isRewarded")
        this.booleanAdapter.toJson(writer, value.isRewarded)
        writer.name("lastLockedTime")
        this.longAdapter.toJson(writer, value.lastLockedTime)
        writer.endObject()
    }

    override fun toString(): String {
        // Returns a fixed label that names the target type; 37 is only the builder's starting
        // capacity.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("SanUnlockStatus")
            append(')')
        }
    }
}
