/*
 * Converts UiText values to and from JSON objects whose "type" field picks the variant, serving as
 * a Moshi adapter through its @FromJson and @ToJson methods. Reading collects every known field in
 * whatever order it appears, then builds the variant named by "type". It falls back to Empty when
 * the type is unknown or a field that variant needs is missing. TextSet nests recursively:
 * readTextList calls fromJson per element and writeTextSet calls toJson per element. Format
 * arguments of any type pass through a separate plain Moshi instance's Any adapter.
 */
package com.fendezo.viewcomponent.common.model.resource

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.fendezo.viewcomponent.common.model.resource.UiText as UITText

internal class UITTextJsonAdapter {

    private val moshi: Moshi = Moshi.Builder().build()

    @FromJson
    fun fromJson(reader: JsonReader): UITText {
        reader.beginObject()

        var type: String? = null
        // The id is read as a double and truncated later, so 12.9 in the JSON becomes resource id
        // 12.
        var resId: Number? = null
        var args: List<@JvmSuppressWildcards Any>? = null
        var resName: String? = null
        var string: String? = null
        var textList: MutableList<UITText>? = null

        while (reader.hasNext()) {
            val key = reader.nextName() ?: continue
            when (key) {
                "type" -> type = reader.nextString()
                "resId" -> resId = reader.nextDouble()
                "args" -> args = readArgs(reader)
                "resName" -> resName = reader.nextString()
                "string" -> string = reader.nextString()
                "textList" -> textList = readTextList(reader)
            }
        }

        reader.endObject()

        // A missing "type" also lands in the else branch, giving Empty.
        return when (type) {
            "Empty" -> {
                UITText.Empty
            }

            "StringResource" -> {
                // This returns from fromJson itself, so a StringResource without resId is Empty.
                if (resId == null) return UITText.Empty
                val resId = resId.toInt()
                if (args == null) {
                    UITText.ResIdText(resId)
                } else {
                    // Arguments are spread into the vararg constructor. Because toJson always
                    // writes an args array, re-read text takes this branch even with zero args.
                    UITText.ResIdText(resId, *args.toTypedArray())
                }
            }

            "StringResourceName" -> {
                if (resName == null) return UITText.Empty
                if (args == null) {
                    UITText.ResNameText(resName)
                } else {
                    UITText.ResNameText(resName, *args.toTypedArray())
                }
            }

            "DynamicString" -> {
                if (string == null) return UITText.Empty
                UITText.DynamicString(string)
            }

            "TextSet" -> {
                if (textList == null) return UITText.Empty
                UITText.Set(textList)
            }

            else -> UITText.Empty
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: UITText?) {
        writer.beginObject()
        when (value) {
            null,
            is UITText.Empty
            -> writeEmpty(writer)

            is UITText.ResIdText -> writeStringResource(writer, value)
            is UITText.ResNameText -> writeStringResourceName(writer, value)
            is UITText.DynamicString -> writeDynamicString(writer, value)
            is UITText.Set -> writeTextSet(writer, value)
        }
        writer.endObject()
    }

    private fun readArgs(reader: JsonReader): List<Any> {
        val list = mutableListOf<Any>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Null elements are not kept, so [null, 1] reads back as [1]. A number written
            // without a fraction or exponent returns as Int (or Long), otherwise as Double.
            if (reader.peek() == JsonReader.Token.NUMBER) {
                val number = reader.nextString()
                list.add(number.toIntOrNull() ?: number.toLongOrNull() ?: number.toDouble())
            } else {
                // Strings, booleans, objects and arrays go through Moshi's generic Any adapter.
                moshi.adapter(Any::class.java).fromJson(reader)?.let { list.add(it) }
            }
        }
        reader.endArray()
        return list
    }

    private fun readTextList(reader: JsonReader): MutableList<UITText> {
        val list = mutableListOf<UITText>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Each element must itself be a complete text object; nested TextSet elements recurse
            // again.
            list.add(fromJson(reader))
        }
        reader.endArray()
        return list
    }

    private fun writeStringResource(writer: JsonWriter, value: UITText.ResIdText) {
        writer.name("type").value("StringResource")
        // The id is written as an integer number, which fromJson reads back with nextDouble and
        // truncates to the same Int.
        writer.name("resId").value(value.resId)
        writer.name("args").beginArray()
        value.args.forEach { arg ->
            moshi.adapter(Any::class.java).toJson(writer, arg)
        }
        writer.endArray()
    }

    private fun writeStringResourceName(writer: JsonWriter, value: UITText.ResNameText) {
        writer.name("type").value("StringResourceName")
        writer.name("resName").value(value.resName)
        writer.name("args").beginArray()
        value.args.forEach { arg ->
            moshi.adapter(Any::class.java).toJson(writer, arg)
        }
        writer.endArray()
    }

    private fun writeDynamicString(writer: JsonWriter, value: UITText.DynamicString) {
        writer.name("type").value("DynamicString")
        writer.name("string").value(value.string)
    }

    private fun writeTextSet(writer: JsonWriter, value: UITText.Set) {
        writer.name("type").value("TextSet")
        writer.name("textList").beginArray()
        // toJson opens and closes its own object per element, so the array holds one complete
        // object for each nested text.
        value.textList.forEach { text ->
            toJson(writer, text)
        }
        writer.endArray()
    }

    private fun writeEmpty(writer: JsonWriter) {
        writer.name("type").value("Empty")
    }
}
