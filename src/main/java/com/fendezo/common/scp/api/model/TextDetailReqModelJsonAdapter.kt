/*
 * Converts a TextDetailReqModel to and from a JSON object with the keys "captionOids", "fontIds"
 * and "dl", which use the same names as the properties. Reading skips unknown keys and throws on
 * an explicit null for any of the three. A key that is absent leaves the model's default, such as
 * an empty list or "S". Writing always emits all three keys in a fixed order, through writeModel.
 */
package com.fendezo.common.scp.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TextDetailReqModelJsonAdapter(moshi: Moshi) : JsonAdapter<TextDetailReqModel>() {
    override fun toString(): String {
        // The capacity of 40 matches the output: 21 characters for "GeneratedJsonAdapter(", 18 for
        // "TextDetailReqModel" and 1 for ")".
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("TextDetailReqModel").append(')')
        return sb.toString()
    }

    /**
     * Each key's index in this list is the branch number that selectName returns in fromJson.
     */
    private val options:JsonReader.Options = JsonReader.Options.of("captionOids", "fontIds", "dl")

    private val captionOidsAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "captionOids"
    )

    private val fontIdsAdapter: JsonAdapter<List<Long>> = moshi.adapter<List<Long>>(
        Types.newParameterizedType(
            List::class.java,
            Long::class.javaObjectType
        ), emptySet(), "fontIds"
    )

    private val dlAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "dl")
    /**
     * Throws NullPointerException for a null model, and otherwise writes captionOids, fontIds and
     * dl in that order, with no key left out.
     */
    fun writeModel(writer: JsonWriter, value_: TextDetailReqModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("captionOids")
        captionOidsAdapter.toJson(writer, value_.captionOids)
        writer.name("fontIds")
        fontIdsAdapter.toJson(writer, value_.fontIds)
        writer.name("dl")
        dlAdapter.toJson(writer, value_.dl)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TextDetailReqModel {
        reader.beginObject()
        var captionOids:List<String>? = null
        var fontIds:List<Long>? = null
        var dl:String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null throws through unexpectedNull, so a local that is still null
                // after the loop means only that the key was missing.
                0 -> captionOids = captionOidsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("captionOids", "captionOids", reader)

                1 -> fontIds = fontIdsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fontIds", "fontIds", reader)

                2 -> dl = dlAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dl", "dl", reader)
            }
        }
        reader.endObject()
        // Fields that were not read keep the constructor defaults; for example, {"fontIds":[3]}
        // gives empty captionOids, fontIds [3] and dl "S".
        return TextDetailReqModel().also {
            captionOids?.let { oids ->
                it.captionOids = oids
            }
            fontIds?.let { ids ->
                it.fontIds = ids
            }
            dl?.let { value -> it.dl = value }
        }
    }

    override fun toJson(writer: JsonWriter, value: TextDetailReqModel?) {
        writeModel(writer, value)
    }
}
