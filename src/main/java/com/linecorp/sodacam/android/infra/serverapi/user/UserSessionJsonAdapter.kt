/*
 * Converts UserSession to and from a JSON object with the keys doJoin, sessionKey and userProfile,
 * passing each value to an adapter taken from the supplied Moshi instance. fromJson reads keys in
 * any order, skips unknown ones, and records in a bit mask which keys appeared. When all three
 * appeared it calls the constructor directly; otherwise it calls the defaults constructor
 * reflectively with that mask. That constructor is looked up once and cached for later calls.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("EXPERIMENTAL_API_USAGE")
class UserSessionJsonAdapter(moshi: Moshi): JsonAdapter<UserSession>() {
    /**
     * Index order is the contract with fromJson: selectName returns 0 for doJoin, 1 for
     * sessionKey, 2 for userProfile and -1 for any other key.
     */
    private val options: Options =
            Options.of("doJoin", "sessionKey", "userProfile")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "doJoin")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sessionKey")
    private val nullableUserMyProfileAdapter: JsonAdapter<UserMyProfile?> = moshi.adapter(UserMyProfile::class.java,
            emptySet(), "userProfile")
    /**
     * Filled on the first reflective construction and reused after that; concurrent first calls
     * may each look it up, and any of the results serves.
     */
    @Volatile
    private var constructorRef: Constructor<UserSession>? = null
    override fun toString(): String {
        // 33 is the exact length of "GeneratedJsonAdapter(UserSession)": 21 + 11 + 1.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("UserSession").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UserSession {
        var doJoin: Boolean? = false
        var sessionKey: String? = null
        var userProfile: UserMyProfile? = null
        // Each parsed key clears its bit (doJoin 1, sessionKey 2, userProfile 4); a bit still set
        // tells the defaults constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            0 -> {
                doJoin = booleanAdapter.fromJson(reader)
                if (doJoin == null) {
                    throw Util.unexpectedNull("doJoin", "doJoin", reader)
                }
                mask = mask and 1.inv()
            }
            1 -> {
                sessionKey = stringAdapter.fromJson(reader)
                if (sessionKey == null) {
                    throw Util.unexpectedNull("sessionKey", "sessionKey", reader)
                }
                mask = mask and 2.inv()
            }
            2 -> {
                // Unlike the other keys, an explicit null is accepted here and stored as a null
                // profile.
                userProfile = nullableUserMyProfileAdapter.fromJson(reader)
                mask = mask and 4.inv()
            }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, so all three keys were read; an object lacking
        // userProfile leaves mask at -5 and takes the reflective branch.
        return if (mask == -8) {
            UserSession(doJoin!!, sessionKey!!, userProfile)
        } else {
            val localConstructor: Constructor<UserSession> = this.constructorRef ?:
            UserSession::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            String::class.java, UserMyProfile::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Absent values go in as their current locals with their mask bits still set, and the
            // final null fills the marker parameter.
            localConstructor.newInstance(
            doJoin,
            sessionKey,
            userProfile,
             mask,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UserSession?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("doJoin")
        booleanAdapter.toJson(writer, value.doJoin)
        writer.name("sessionKey")
        stringAdapter.toJson(writer, value.sessionKey)
        writer.name("userProfile")
        nullableUserMyProfileAdapter.toJson(writer, value.userProfile)
        writer.endObject()
    }
}
