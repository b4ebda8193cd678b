/*
 * Converts SanReLockConditionData to and from JSON with Moshi's streaming API, requiring both
 * "cond" and "value". Reading keeps each field in a nullable local so that a missing key can be
 * told apart from a present one. The object is built only after the whole JSON object has been
 * read, and writing emits both keys in order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SanReLockConditionData].
 */
class SanReLockConditionDataJsonAdapter(moshi: Moshi) : JsonAdapter<SanReLockConditionData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cond", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cond")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "value")

    override fun toString(): String = "GeneratedJsonAdapter(${"SanReLockConditionData"})"

    override fun fromJson(reader: JsonReader): SanReLockConditionData {
        var cond: String? = null
        var value: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either field is rejected at once. For example,
                // {"cond":null,"value":1} throws here.
                0 -> cond = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("cond", "cond", reader)
                1 -> value = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so {"cond":"a"} throws missingProperty
        // for value. If a key repeats, the last value read wins.
        return SanReLockConditionData(
                cond = cond ?: throw Util.missingProperty("cond", "cond", reader),
                value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SanReLockConditionData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cond")
        stringAdapter.toJson(writer, value_.cond)
        writer.name("value")
        intAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
