/*
 * Reads and writes SpringMultiTextIntermediate as a JSON object with four string keys. No key is
 * required and no result is null-checked, so a missing key reaches the constructor as null.
 * Unknown keys are skipped, a repeated key keeps its last value, and toJson writes the same four
 * keys back in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TextStickerExtraData_SpringMultiTextIntermediateJsonAdapter(moshi: Moshi) : JsonAdapter<TextStickerExtraData.SpringMultiTextIntermediate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("a", "b", "layerOid", "text")

    /**
     * One String adapter serves all four keys; its results go into nullable locals without the
     * null checks that the SpringMultiText adapter applies.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "a")

    override fun fromJson(reader: JsonReader): TextStickerExtraData.SpringMultiTextIntermediate {
        reader.beginObject()
        var a: String? = null
        var b: String? = null
        var layerOid: String? = null
        var text: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> a = stringAdapter.fromJson(reader)
                1 -> b = stringAdapter.fromJson(reader)
                2 -> layerOid = stringAdapter.fromJson(reader)
                3 -> text = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are positional, so their order must match the constructor's parameter order a,
        // b, layerOid, text.
        return TextStickerExtraData.SpringMultiTextIntermediate(a, b, layerOid, text)
    }

    override fun toJson(writer: JsonWriter, value_: TextStickerExtraData.SpringMultiTextIntermediate?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("a")
        stringAdapter.toJson(writer, value_.a)
        writer.name("b")
        stringAdapter.toJson(writer, value_.b)
        writer.name("layerOid")
        stringAdapter.toJson(writer, value_.layerOid)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    /**
     * 70 is only the builder's initial capacity.
     */
    override fun toString(): String {
        return StringBuilder(70).apply {
            append("GeneratedJsonAdapter(")
            append("TextStickerExtraData.SpringMultiTextIntermediate")
            append(')')
        }.toString()
    }
}
