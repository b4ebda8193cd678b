/*
 * Converts EffectExtraData to and from JSON with the same flow as the draw-shapes adapter.
 * fromJson records which constructor parameters are present in a bit mask and builds the object
 * directly when both are present, or through the cached reflective defaults constructor otherwise.
 * It then assigns the remaining fields the JSON held. toJson always writes all six fields.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EffectExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<EffectExtraData>() {
	private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip",
			"categoryId", "contentId", "usedContents", "menuFrom")

	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "layerType")

	private val booleanAdapter: JsonAdapter<Boolean> =
		moshi.adapter(Boolean::class.java, emptySet(), "isVip")

	/**
	 * Shared by categoryId and contentId, which are both Long.
	 */
	private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
			"categoryId")

	private val longArrayAdapter: JsonAdapter<LongArray> =
		moshi.adapter(LongArray::class.java, emptySet(), "usedContents")

	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

	@Volatile
	private var constructorRef: Constructor<EffectExtraData>? = null

	override fun toString(): String = "GeneratedJsonAdapter(EffectExtraData)"

	override fun fromJson(reader: JsonReader): EffectExtraData {
		// Starts as false, not null, because this value reaches a primitive boolean parameter
		// through reflection even when the mask marks it absent.
		var isVip: Boolean? = false
		var layerType: String? = null
		var categoryId: Long? = null
		var contentId: Long? = null
		var menuFrom: Int? = null
		var hasUsedContents = false
		var usedContents: LongArray? = null

		// Each cleared bit marks a constructor parameter read from JSON.
		var mask1 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					layerType = stringAdapter.fromJson(reader)
							?: throw Util.unexpectedNull("layerType", "layerType", reader)
					mask1 = mask1 and 1.inv()
				}
				1 -> {
					isVip = booleanAdapter.fromJson(reader)
							?: throw Util.unexpectedNull("isVip", "isVip", reader)
					mask1 = mask1 and 2.inv()
				}
				// Unlike usedContents, a JSON null for categoryId or contentId throws, since both
				// are non-null Long properties.
				2 -> categoryId = longAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("categoryId", "categoryId", reader)
				3 -> contentId = longAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("contentId", "contentId", reader)
				4 -> {
					usedContents= longArrayAdapter.fromJson(reader)
					hasUsedContents = true
				}
				5 -> menuFrom = intAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Read once into a local so that the null check and the later use see the same value, even
		// if another thread writes the volatile field in between.
		val localConstructor = constructorRef
		// -4 means bits 0 (layerType) and 1 (isVip) are both cleared. For example,
		// {"isVip":true,"contentId":7} leaves the mask at -3, so the reflective constructor runs
		// and layerType falls back to "EFFECT".
		val result = if (mask1 == -4) {
			EffectExtraData(
				layerType = layerType as String,
				isVip = isVip!!
			)
		} else {
			// Reflectively invoke the synthetic defaults constructor.
			@Suppress("UNCHECKED_CAST")
			val constructor: Constructor<EffectExtraData> =
				if (localConstructor == null) {
					val constructorParams = arrayOf<Class<*>>(
						String::class.java,
						Boolean::class.java,
						Int::class.java,
						Util.DEFAULT_CONSTRUCTOR_MARKER!!
					)
					EffectExtraData::class.java.getDeclaredConstructor(*constructorParams)
						.also { constructorRef = it }
				} else {
					localConstructor
				}
			constructor.newInstance(
				layerType, // layerType
				isVip,
				mask1,
				null // DefaultConstructorMarker
			)
		}
		// Absent ids keep the class default of -1.
		result.categoryId = categoryId ?: result.categoryId
		result.contentId = contentId ?: result.contentId
		// An explicit JSON null is assigned here too, while an absent usedContents leaves the
		// property as constructed.
		if (hasUsedContents) {
			result.usedContents = usedContents
		}
		result.menuFrom = menuFrom ?: result.menuFrom
		return result
	}

	override fun toJson(writer: JsonWriter, value_: EffectExtraData?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("layerType")
		stringAdapter.toJson(writer, value_.layerType)
		writer.name("isVip")
		booleanAdapter.toJson(writer, value_.isVip)
		writer.name("categoryId")
		longAdapter.toJson(writer, value_.categoryId)
		writer.name("contentId")
		longAdapter.toJson(writer, value_.contentId)
		writer.name("usedContents")
		longArrayAdapter.toJson(writer, value_.usedContents)
		writer.name("menuFrom")
		intAdapter.toJson(writer, value_.menuFrom)
		writer.endObject()
	}
}
