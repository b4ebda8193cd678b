/*
 * Converts a StickerDetailReqModel to and from a JSON object with the keys "ids", "dl" and
 * "engineVersion". On reading, "ids" fills stickers, "dl" fills type and "engineVersion" fills
 * stickerId. Unknown keys are skipped, and any key that is absent leaves the model's own default
 * in place. On writing, all three keys are always emitted in that order, and toJson hands off to
 * writeModel, which rejects a null model.
 */
package com.fendezo.common.scp.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StickerDetailReqModelJsonAdapter(moshi: Moshi) : JsonAdapter<StickerDetailReqModel>() {
    /**
     * The position of each name here is the index selectName returns: 0 for ids, 1 for dl and 2
     * for engineVersion.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ids", "dl", "engineVersion")

    /**
     * The element type is the boxed Long, because a JVM List can only hold object types.
     */
    private val idsAdapter: JsonAdapter<List<Long>> =
        moshi.adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), setOf(), "ids")

    private val dlAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, setOf(), "dl")

    private val engineVersionAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, setOf(), "engineVersion")

    override fun fromJson(reader: JsonReader): StickerDetailReqModel {
        reader.beginObject()
        // Set only when an "engineVersion" key is read, so that an explicit JSON null can still
        // reach stickerId while an absent key leaves the default.
        var idIsSet = false
        var dl: String? = null
        var engineVersion: String? = null
        var ids: List<Long>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped, or the next hasNext/selectName
                    // would land on the value of the unknown key.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null here throws instead of assigning, so ids is either a real list or
                // still null because the key never appeared.
                0 -> ids = idsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ids", "ids", reader)

                1 -> dl = dlAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dl", "dl", reader)

                2 -> {
                    // Unlike the other two keys, a null value is accepted and stored as is.
                    engineVersion = engineVersionAdapter.fromJson(reader)
                    idIsSet = true
                }
            }
        }
        reader.endObject()
        // Starts from the default model and overwrites only what was read; for example, {"dl":"M"}
        // keeps the default stickers and sets type to "M".
        return StickerDetailReqModel().also {
            it.stickers = ids ?: it.stickers
            it.type = dl ?: it.type
            if (idIsSet) {
                it.stickerId = engineVersion
            }
        }
    }

    fun writeModel(writer: JsonWriter, value_: StickerDetailReqModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ids")
        idsAdapter.toJson(writer, value_.stickers)
        writer.name("dl")
        dlAdapter.toJson(writer, value_.type)
        writer.name("engineVersion")
        engineVersionAdapter.toJson(writer, value_.stickerId)
        writer.endObject()
    }

    override fun toJson(writer: JsonWriter, value: StickerDetailReqModel?) {
        writeModel(writer, value)
    }

    override fun toString(): String {
        // The capacity of 43 is exactly the output length: 21 characters for
        // "GeneratedJsonAdapter(", 21 for the class name and 1 for ")".
        val sb = StringBuilder(43)
        sb.append("GeneratedJsonAdapter(").append("StickerDetailReqModel").append(')')
        return sb.toString()
    }
}
