/*
 * Reads and writes SpringMultiText as a JSON object with two required string keys, layerOid and
 * text. A JSON null fails as soon as that value is read, while a missing key fails only after the
 * whole object has been consumed. For example, {"text":"hi"} parses through endObject and then
 * fails on layerOid. Unknown keys are skipped, and toJson writes both keys back in the same order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextStickerExtraData_SpringMultiTextJsonAdapter(moshi: Moshi) : JsonAdapter<TextStickerExtraData.SpringMultiText>() {
    private val options: JsonReader.Options = JsonReader.Options.of("layerOid", "text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerOid")

    override fun fromJson(reader: JsonReader): TextStickerExtraData.SpringMultiText {
        var text: String? = null
        reader.beginObject()
        var layerOid: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerOid = stringAdapter.fromJson(reader)
                    if (layerOid == null) {
                        throw Util.unexpectedNull("layerOid", "layerOid", reader)
                    }
                }
                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Named arguments keep this call independent of the constructor's parameter order. The
        // elvis throws run in argument order, so with both keys absent the error names layerOid.
        return TextStickerExtraData.SpringMultiText(
                layerOid = layerOid ?: throw Util.missingProperty("layerOid", "layerOid", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TextStickerExtraData.SpringMultiText?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerOid")
        stringAdapter.toJson(writer, value_.layerOid)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    /**
     * 58 is only the builder's initial capacity.
     */
    override fun toString(): String {
        return StringBuilder(58).apply {
            append("GeneratedJsonAdapter(")
            append("TextStickerExtraData.SpringMultiText")
            append(')')
        }.toString()
    }
}
