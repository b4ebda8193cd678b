/*
 * Reads and writes UIText values for Moshi as JSON objects tagged by a "type" field: Empty,
 * StringResource with resId and args, DynamicString with string, and TextSet with a nested
 * textList. fromJson first gathers every known field in any order and only then builds the
 * variant, so a key may come before or after "type". TextSet recurses through fromJson and toJson
 * for each child. The plain moshi instance only handles the loose values inside args.
 */
package com.linecorp.sodacam.android.ep.viewcomponent

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.squareup.moshi.FromJson as FromJsonHook
import com.squareup.moshi.ToJson as ToJsonHook

class UITTextJsonAdapter {
    private var moshi: Moshi = Moshi.Builder().build()

    private fun JsonReader.readAnyList(): List<Any> {
        val list = mutableListOf<Any>()
        beginArray()

        while (hasNext()) {
            // JSON null elements are dropped, so the list can be shorter than the input array. A
            // number without a fraction or exponent returns as Int (or Long), otherwise as Double.
            if (peek() == JsonReader.Token.NUMBER) {
                // nextString returns the literal text of the number, so 3 becomes Int 3,
                // 3000000000 becomes a Long and 1.5 becomes a Double; Moshi's generic adapter
                // would have returned Double for all of them.
                val number = nextString()
                list.add(number.toIntOrNull() ?: number.toLongOrNull() ?: number.toDouble())
            } else {
                moshi.adapter(Any::class.java).fromJson(this)?.let {
                    list.add(it)
                }
            }
        }
        endArray()

        return list
    }

    private fun JsonReader.readTextList(): List<UIText> {
        val list = mutableListOf<UIText>()
        beginArray()
        while (hasNext()) {
            list.add(fromJson(this))
        }
        endArray()

        return list
    }

    private fun JsonWriter.writeDynamicString(value: UIText.DynamicString) {
        name("type").value("DynamicString")
        name("string").value(value.string)
    }

    private fun JsonWriter.writeEmpty() {
        name("type").value("Empty")
    }

    private fun JsonWriter.writeStringResource(value: UIText.ResIdText) {
        name("type").value("StringResource")
        // Written as a number; fromJson reads it back with nextInt.
        name("resId").value(value.resId.toLong())
        name("args").run {
            beginArray()
            value.args.forEach {
                // Each arg goes through the generic adapter; on reading, whole numbers come back
                // as Int or Long through readAnyList.
                moshi.adapter(Any::class.java).toJson(this@writeStringResource, it)
            }
            endArray()
        }
    }

    private fun JsonWriter.writeTextSet(value: UIText.Set) {
        name("type").value("TextSet")
        name("textList").beginArray()
        // Each child is written as its own object through toJson, so nesting can go to any depth.
        value.textList.forEach { toJson(this@writeTextSet, it) }
        endArray()
    }

    @FromJsonHook
    fun fromJson(reader: JsonReader): UIText {
        var type: String? = null

        var resId: Int? = null
        var args: List<Any>? = null
        var string: String? = null
        var textList: List<UIText>? = null

        reader.beginObject()
        // A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when(reader.nextName()) {
                "type" -> {
                    type = reader.nextString()
                }
                "resId" -> {
                    resId = reader.nextInt()
                }
                "args" -> {
                    args = reader.readAnyList()
                }
                "string" -> {
                    string = reader.nextString()
                }
                "textList" -> {
                    textList = reader.readTextList()
                }
            }
        }
        reader.endObject()

        // Unknown types and incomplete entries fall back to the empty text
        return when(type) {
            "StringResource" -> {
                // Both resId and args are required; an object with a resId but no args array
                // decodes to Empty.
                if (resId == null || args == null) UIText.Empty
                else UIText.ResIdText(resId, *args.toTypedArray())
            }
            "DynamicString" -> {
                if (string == null) UIText.Empty
                else UIText.DynamicString(string)
            }
            "TextSet" -> {
                if (textList == null) UIText.Empty
                else UIText.Set(textList)
            }
            else -> UIText.Empty
        }
    }

    @ToJsonHook
    fun toJson(writer: JsonWriter, value: UIText?) {
        writer.beginObject()
        when (value) {
            is UIText.Empty, is UIText.ResNameText, null -> {
                writer.writeEmpty()
            }
            is UIText.ResIdText -> {
                writer.writeStringResource(value)
            }
            is UIText.DynamicString -> {
                writer.writeDynamicString(value)
            }
            is UIText.Set -> {
                writer.writeTextSet(value)
            }
        }
        writer.endObject()
    }
}
