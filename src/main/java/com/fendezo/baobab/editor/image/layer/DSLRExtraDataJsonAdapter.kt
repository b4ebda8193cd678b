/*
 * Converts DSLRExtraData to and from JSON objects with the fields isVip, layerType and menuFrom.
 * fromJson builds the object with the no-argument constructor and then overwrites only the fields
 * the JSON contained, so missing fields keep the class defaults. toJson always writes all three
 * fields.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DSLRExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<DSLRExtraData>() {
	/**
	 * selectName returns the index of a name in this list, so the order here must match the branch
	 * numbers in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("isVip", "layerType", "menuFrom")

	private val booleanAdapter: JsonAdapter<Boolean> =
		moshi.adapter(Boolean::class.java, emptySet(), "isVip")

	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "layerType")

	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

	override fun toString(): String = "GeneratedJsonAdapter(DSLRExtraData)"

	override fun fromJson(reader: JsonReader): DSLRExtraData {
		// Null here means the field was absent, because a JSON null for any of these fields throws
		// instead.
		var isVip: Boolean? = null
		var layerType: String? = null
		var menuFrom: Int? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> isVip = booleanAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("isVip", "isVip", reader)
				1 -> layerType = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("layerType", "layerType", reader)
				2 -> menuFrom = intAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// For example, {"menuFrom":1} yields menuFrom 1, while isVip stays true and layerType
		// stays the DSLR argument from the class defaults.
		return DSLRExtraData().apply {
			this.isVip = isVip ?: this.isVip
			this.layerType = layerType ?: this.layerType
			this.menuFrom = menuFrom ?: this.menuFrom
		}
	}

	override fun toJson(writer: JsonWriter, value_: DSLRExtraData?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("isVip")
		booleanAdapter.toJson(writer, value_.isVip)
		writer.name("layerType")
		stringAdapter.toJson(writer, value_.layerType)
		writer.name("menuFrom")
		intAdapter.toJson(writer, value_.menuFrom)
		writer.endObject()
	}
}
