/*
 * Reads and writes UserSendAuthCodeRequest as a JSON object with keys mobile, appId and type.
 * mobile has no default, so it gets no mask bit, and its absence throws a missing-property error.
 * appId and type clear bits 2 and 4 of mask0 when present. With both present, the plain
 * constructor is used. Otherwise the default-argument constructor, found by reflection and cached
 * in constructorRef, fills the absent keys from their defaults. toJson always writes all three
 * keys.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserSendAuthCodeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserSendAuthCodeRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mobile", "appId", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "mobile")

    @Volatile
    private var constructorRef: Constructor<UserSendAuthCodeRequest>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("UserSendAuthCodeRequest").append(')') }

    override fun fromJson(reader: JsonReader): UserSendAuthCodeRequest {
        reader.beginObject()
        var mobile: String? = null
        var appId: String? = null
        var type: String? = null
        var mask0 = -1
        while (reader.hasNext()) {
            // Keys not listed in options yield -1, and both the name and the value are skipped, so
            // extra fields in the body are ignored.
            when (reader.selectName(options)) {
                0 -> {
                    mobile = stringAdapter.fromJson(reader)
                    if (mobile == null) {
                        throw Util.unexpectedNull("mobile", "mobile", reader)
                    }
                }
                1 -> {
                    appId = stringAdapter.fromJson(reader)
                    if (appId == null) {
                        throw Util.unexpectedNull("appId", "appId", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2 and 4 cleared is -7, which means both defaulted keys were present.
        if (mask0 == -7) {
            return UserSendAuthCodeRequest(
                mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
                appId = appId as String,
                type = type as String
            )
        }
        // Example: a body with mobile and appId but no type leaves mask0 at -5. Bit 4 stays set,
        // so the constructor ignores the null type and uses its default.
        val localConstructor = constructorRef
        val constructor = localConstructor ?:
        UserSendAuthCodeRequest::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java,
             Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        return constructor.newInstance(
            mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
            appId,
            type,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserSendAuthCodeRequest?) {
        // Null is refused; wrap the adapter with nullSafe() to emit JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile")
        stringAdapter.toJson(writer, value.mobile)
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
