/*
 * Converts UserSnsLoginRequest to and from a JSON object with snsToken, snsType and snsId.
 * fromJson requires snsToken, accepts null or absence for snsId, and records only snsType in its
 * mask because that is the one parameter with a default. When snsType was read the constructor is
 * called directly; otherwise the defaults constructor is invoked reflectively so SnsType.YIDUN
 * applies. That constructor is looked up once and cached; toJson writes all three keys in a fixed
 * order.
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
class UserSnsLoginRequestJsonAdapter(moshi: Moshi): JsonAdapter<UserSnsLoginRequest>() {
    /**
     * selectName yields 0 for snsToken, 1 for snsType, 2 for snsId and -1 for anything else,
     * matching the case branches in fromJson.
     */
    private val options: Options = Options.of("snsToken", "snsType", "snsId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "snsToken")
    private val snsTypeAdapter: JsonAdapter<SnsType> = moshi.adapter(SnsType::class.java,
            emptySet(), "snsType")
    /**
     * snsId has its own nullable String adapter so that a JSON null is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "snsId")
    /**
     * Filled on the first reflective construction and reused afterwards; a race on first use only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserSnsLoginRequest>? = null
    override fun toString(): String {
        // 41 is the exact length of "GeneratedJsonAdapter(UserSnsLoginRequest)": 21 + 19 + 1.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("UserSnsLoginRequest").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UserSnsLoginRequest {
        var snsToken: String? = null
        var snsType: SnsType? = null
        var snsId: String? = null
        // Only bit 1 (value 2) is ever cleared, for snsType; snsToken has no default and snsId is
        // passed as read.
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
                    snsToken = stringAdapter.fromJson(reader)
                    // An explicit null fails here; an absent snsToken fails later with
                    // missingProperty.
                    if (snsToken == null) {
                        throw Util.unexpectedNull("snsToken", "snsToken", reader)
                    }
                }
                1 -> {
                    snsType = snsTypeAdapter.fromJson(reader)
                    if (snsType == null) {
                        throw Util.unexpectedNull("snsType", "snsType", reader)
                    }
                    // 0xFFFFFFFD is the inverse of 2, clearing bit 1.
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    // No null check and no mask bit, so a null or a missing snsId both end as
                    // null.
                    snsId = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 1 cleared, meaning snsType was read, so snsType!! cannot throw.
        return if (mask == -3) {
            // All parameters present, invoke the constructor
            UserSnsLoginRequest(
                    snsToken ?: throw Util.missingProperty("snsToken", "snsToken", reader),
                    snsType!!,
                    snsId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<UserSnsLoginRequest> = this.constructorRef ?: kotlin.run {
                UserSnsLoginRequest::class.java.getDeclaredConstructor(String::class.java, SnsType::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            }
            // For example {"snsToken":"t"} keeps mask at -1, so snsType goes in as null with bit 1
            // set and the constructor uses SnsType.YIDUN, while snsId stays null.
            localConstructor.newInstance(
                    snsToken ?: throw Util.missingProperty("snsToken", "snsToken", reader),
                    snsType,
                    snsId,
                 mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UserSnsLoginRequest?) {
        // Null values are rejected; callers needing nullable values wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("snsToken")
        stringAdapter.toJson(writer, value.snsToken)
        writer.name("snsType")
        snsTypeAdapter.toJson(writer, value.snsType)
        // The snsId key is written even when its value is null, which is passed to the nullable
        // adapter.
        writer.name("snsId")
        nullableStringAdapter.toJson(writer, value.snsId)
        writer.endObject()
    }
}
