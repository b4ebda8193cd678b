/*
 * Reads and writes UserMyProfile as a JSON object with keys oid, canChangeProfileId, nickname and
 * profileId. fromJson collects the values and clears one bit of mask0 for each key it meets. When
 * all four keys were seen, it calls the constructor directly. Otherwise it passes the mask to the
 * default-argument constructor, which is found by reflection once and cached in constructorRef, so
 * each missing key takes its declared default. A key that is present with JSON null throws instead
 * of falling back to the default. toJson always writes all four keys.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserMyProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserMyProfile>() {
    private val options: JsonReader.Options =
    JsonReader.Options.of("oid", "canChangeProfileId", "nickname", "profileId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "oid")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "canChangeProfileId")

    /**
     * Volatile so that a constructor stored by one thread is seen by others; if two threads race,
     * both just look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UserMyProfile>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("UserMyProfile").append(')') }

    override fun fromJson(reader: JsonReader): UserMyProfile {
        // Starts as false rather than null because the reflective constructor takes a primitive
        // boolean, and a null argument could not be unboxed. While its mask bit stays set, this
        // value is ignored.
        var canChangeProfileId: Boolean? = false
        reader.beginObject()
        var oid: String? = null
        var nickname: String? = null
        var profileId: String? = null
        // Bits 1, 2, 4 and 8 stand for the four parameters in order; a set bit means the parameter
        // uses its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    oid = stringAdapter.fromJson(reader)
                    if (oid == null) {
                        throw Util.unexpectedNull("oid", "oid", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    canChangeProfileId = booleanAdapter.fromJson(reader)
                    if (canChangeProfileId == null) {
                        throw Util.unexpectedNull("canChangeProfileId", "canChangeProfileId", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    nickname = stringAdapter.fromJson(reader)
                    if (nickname == null) {
                        throw Util.unexpectedNull("nickname", "nickname", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    profileId = stringAdapter.fromJson(reader)
                    if (profileId == null) {
                        throw Util.unexpectedNull("profileId", "profileId", reader)
                    }
                    mask0 = mask0 and 8.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2, 4 and 8 cleared is -16, which means every key arrived.
        if (mask0 == -16) {
            return UserMyProfile(
                oid = oid as String,
                canChangeProfileId = canChangeProfileId!!,
                nickname = nickname as String,
                profileId = profileId as String
            )
        }
        // Example: if only oid is present, mask0 ends at -2, so bits 2, 4 and 8 tell the
        // constructor to default canChangeProfileId, nickname and profileId. The trailing null
        // fills the marker parameter.
        val localConstructor = constructorRef
        val constructor = localConstructor ?:
        UserMyProfile::class.java.getDeclaredConstructor(String::class.java,
             Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
             Int::class.javaPrimitiveType,
             Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        return constructor.newInstance(
            oid,
            canChangeProfileId,
            nickname,
            profileId,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserMyProfile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("oid")
        stringAdapter.toJson(writer, value.oid)
        writer.name("canChangeProfileId")
        booleanAdapter.toJson(writer, value.canChangeProfileId)
        writer.name("nickname")
        stringAdapter.toJson(writer, value.nickname)
        writer.name("profileId")
        stringAdapter.toJson(writer, value.profileId)
        writer.endObject()
    }
}
