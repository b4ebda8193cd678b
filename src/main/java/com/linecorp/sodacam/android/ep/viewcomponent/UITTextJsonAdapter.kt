package com.linecorp.sodacam.android.ep.viewcomponent

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import unnamed.FromJsonHook
import unnamed.ToJsonHook

class UITTextJsonAdapter {
    private lateinit var moshi: Moshi

    private fun JsonReader.readAnyList(): List<Any> {
        val list = mutableListOf<Any>()
        f()

        while (d0()) {
            // JSON null elements are dropped, so the list can be shorter than the input array.
            moshi.adapter(Any::class.java).fromJson(this)?.let {
                list.add(it)
            }
        }
        n()

        return list
    }

    private fun JsonReader.readTextList(): List<UIText> {
        val list = mutableListOf<UIText>()
        f()
        while (d0()) {
            list.add(fromJson(this))
        }
        n()

        return list
    }

    private fun JsonWriter.writeDynamicString(value: UIText.DynamicString) {
        // These "type" strings must match the ones fromJson checks, or written text reads back as
        // Empty.
        i0("type").w0("DynamicString")
        i0("string").w0(value.string)
    }

    private fun JsonWriter.writeEmpty() {
        i0("type").w0("Empty")
    }

    private fun JsonWriter.writeStringResource(value: UIText.ResIdText) {
        i0("type").w0("StringResource")
        i0("resId").v0(value.resId.toLong())
        i0("args").run {
            f()
            value.args.forEach {
                moshi.adapter(Any::class.java).toJson(this@writeStringResource, it)
            }
            z()
        }
    }

    private fun JsonWriter.writeTextSet(value: UIText.Set) {
        i0("type").w0("TextSet")
        i0("textList").f()
        // Nested texts go through the same hook, and readTextList reads them back through
        // fromJson.
        value.textList.forEach { toJson(this@writeTextSet, it) }
        z()
    }

    @FromJsonHook
    fun fromJson(reader: JsonReader): UIText {
        // Fields may arrive in any order, so values are gathered first and the text is built after
        // the object ends.
        var type: String? = null

        var resId: Int? = null
        var args: List<Any>? = null
        var string: String? = null
        var textList: List<UIText>? = null

        reader.m()
        while (reader.d0()) {
            when(reader.j0()) {
                "type" -> {
                    type = reader.l0()
                }
                "resId" -> {
                    resId = reader.h0()
                }
                "args" -> {
                    args = reader.readAnyList()
                }
                "string" -> {
                    string = reader.l0()
                }
                "textList" -> {
                    textList = reader.readTextList()
                }
            }
        }
        reader.o()

        // Unknown types and incomplete entries fall back to the empty text
        return when(type) {
            "StringResource" -> {
                // The writer always emits "args", even an empty list, so a missing key here means
                // incomplete input.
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
        writer.n()
        when (value) {
            is UIText.Empty, null -> {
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
        writer.e0()
    }
}
