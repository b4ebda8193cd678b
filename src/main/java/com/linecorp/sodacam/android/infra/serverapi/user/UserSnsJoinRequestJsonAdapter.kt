/*
 * Converts UserSnsJoinRequest to and from a JSON object with nickname, sessionKey and snsType,
 * sharing one String adapter for both string keys. fromJson requires nickname and sessionKey and
 * tracks only snsType in its mask, since that is the one parameter with a default. When snsType
 * was read it calls the constructor directly; otherwise it calls the defaults constructor
 * reflectively so the declared default applies. That constructor is cached after the first lookup.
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
class UserSnsJoinRequestJsonAdapter(moshi: Moshi): JsonAdapter<UserSnsJoinRequest>() {
    /**
     * selectName maps nickname to 0, sessionKey to 1, snsType to 2, and any other key to -1.
     */
    private val options: Options = Options.of("nickname", "sessionKey", "snsType")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "nickname")
    private val snsTypeAdapter: JsonAdapter<SnsType> = moshi.adapter(SnsType::class.java, emptySet(), "snsType")
    /**
     * Set on the first reflective call and reused; a race on first use only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserSnsJoinRequest>? = null
    override fun toString(): String {
        // 40 is the exact length of "GeneratedJsonAdapter(UserSnsJoinRequest)": 21 + 18 + 1.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("UserSnsJoinRequest").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UserSnsJoinRequest {
        var nickname: String? = null
        var sessionKey: String? = null
        var snsType: SnsType? = null
        // Only bit 2 (value 4) is ever cleared, marking snsType as present; nickname and
        // sessionKey get no bits because they have no defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws unexpectedNull here; an absent key is caught later by
                // missingProperty.
                0 -> nickname = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nickname", "nickname", reader)
                1 -> {
                    sessionKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionKey", "sessionKey", reader)
                }
                2 -> {
                    snsType = snsTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("snsType", "snsType", reader)
                    // 0xFFFFFFFB is the inverse of 4, clearing bit 2.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // -5 is -1 with bit 2 cleared, so snsType was read and snsType!! cannot throw.
        return if (mask == -5) {
            // All parameters present, invoke the constructor
            UserSnsJoinRequest(
                    nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
                    sessionKey ?: throw Util.missingProperty("sessionKey", "sessionKey", reader),
                    snsType!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<UserSnsJoinRequest> = this.constructorRef ?: kotlin.run {
                // Parameter types are the three properties followed by the Int mask and the marker
                // type of Kotlin's defaults constructor.
                UserSnsJoinRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        SnsType::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            }
            // For example {"nickname":"a","sessionKey":"k"} leaves mask at -1, so snsType is
            // passed as null with bit 2 set and the constructor uses SnsType.YIDUN.
            localConstructor.newInstance(
                    nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
                    sessionKey ?: throw Util.missingProperty("sessionKey", "sessionKey", reader),
                    snsType,
                 mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UserSnsJoinRequest?) {
        // Null values are rejected; the adapter must be wrapped with nullSafe() for nullable use.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written in declaration order, snsType included even when it equals
        // the default.
        writer.beginObject()
        writer.name("nickname")
        stringAdapter.toJson(writer, value.nickname)
        writer.name("sessionKey")
        stringAdapter.toJson(writer, value.sessionKey)
        writer.name("snsType")
        snsTypeAdapter.toJson(writer, value.snsType)
        writer.endObject()
    }
}
