/*
 * Converts SimpleEventUrlRequestSuccess to and from a JSON object with the keys requestId,
 * errorCode and response. Only errorCode has a default, so only it is tracked in mask, as bit 1
 * with value 2; requestId and response must be present and are checked after the object closes. If
 * errorCode was read, the primary constructor is called directly; otherwise a cached, reflectively
 * found constructor gets the mask so that the default applies. toJson writes all three keys.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SimpleEventUrlRequestSuccessJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleEventUrlRequestSuccess>() {
    private val options: JsonReader.Options = JsonReader.Options.of("requestId", "errorCode", "response")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "requestId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "errorCode")

    /**
     * Moshi's adapter for Any lets response be any JSON value when read (a map, list, string,
     * number or boolean), and when writing it follows the runtime type of responseJson.
     */
    private val objectAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java,
        emptySet(), "responseJson")

    @Volatile
    private var constructorRef: Constructor<SimpleEventUrlRequestSuccess>? = null

    override fun fromJson(reader: JsonReader): SimpleEventUrlRequestSuccess {
        // Starts at 0, not null, because the reflective constructor takes a primitive int here and
        // a null could not be unboxed; the constructor still uses the default when bit 1 of mask
        // is set.
        var errorCode: Int? = 0
        reader.beginObject()
        var requestId: String? = null
        var responseJson: Any? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // No mask bit is cleared for requestId or response, since neither has a
                    // default.
                    requestId = this.stringAdapter.fromJson(reader)
                    if (requestId == null){
                        throw Util.unexpectedNull("requestId",
                            "requestId", reader)
                    }

                }
                1 -> {
                    errorCode = this.intAdapter.fromJson(reader)
                    if (errorCode == null) {
                        throw Util.unexpectedNull("errorCode", "errorCode",
                            reader)
                    }

                    mask = mask and 2.inv()
                }
                2 -> {
                    responseJson = this.objectAdapter.fromJson(reader)
                    if (responseJson == null) {
                        throw Util.unexpectedNull("responseJson", "response",
                            reader)
                    }

                }
            }
        }
        reader.endObject()
        // errorCode was present, so no default value is needed
        if (mask == -3) {
            // -3 is -1 with only bit 1 cleared; for example,
            // {"requestId":"a","errorCode":5,"response":{}} ends here with errorCode 5.
            if (requestId == null) {
                throw Util.missingProperty("requestId", "requestId", reader)
            }

            if (responseJson == null) {
                throw Util.missingProperty("responseJson", "response",
                    reader)
            }

            // errorCode!! cannot throw, because bit 1 is cleared only after a non-null read.
            return SimpleEventUrlRequestSuccess(requestId, errorCode!!, responseJson)
        }
        // Reached when errorCode was absent and mask is still -1; the lookup is cached in the
        // Volatile field so later calls reuse it.
        var localConstructor: Constructor<SimpleEventUrlRequestSuccess>? = this.constructorRef
        if (localConstructor == null) {
            localConstructor = SimpleEventUrlRequestSuccess::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType, Any::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }

        // The required fields are checked on this path too, so a missing requestId or response
        // fails the same way as on the direct path.
        if (requestId == null){
            throw Util.missingProperty("requestId", "requestId", reader)
        }

        if (responseJson == null) {
            throw Util.missingProperty("responseJson", "response",
                reader)
        }

        // The placeholder 0 passed for errorCode is replaced by the declared default, because bit
        // 1 of mask is set.
        return localConstructor.newInstance(requestId, errorCode, responseJson, mask, null)
    }

    override fun toString(): String {
        return buildString(capacity = 50) {
            append("GeneratedJsonAdapter(").append("SimpleEventUrlRequestSuccess").append(')')
        }
    }

    override fun toJson(writer: JsonWriter, value: SimpleEventUrlRequestSuccess?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("requestId")
        this.stringAdapter.toJson(writer, value.requestId)
        writer.name("errorCode")
        this.intAdapter.toJson(writer, value.errorCode)
        writer.name("response")
        this.objectAdapter.toJson(writer, value.responseJson)
        writer.endObject()
    }
}
