/*
 * Converts DrawShapesExtraData to and from JSON. fromJson reads fields in any order and tracks in
 * a bit mask which constructor parameters were present. It then calls either the normal
 * constructor or, when a parameter is missing, the defaults constructor, which it finds by
 * reflection and caches in constructorRef. Fields that are not constructor parameters are assigned
 * afterwards, and only if present.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DrawShapesExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<DrawShapesExtraData>() {
	private val options: JsonReader.Options =
		JsonReader.Options.of("layerType", "isVip", "contentIds", "usedContents", "menuFrom")

	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "layerType")

	private val booleanAdapter: JsonAdapter<Boolean> =
		moshi.adapter(Boolean::class.java, emptySet(), "isVip")

	private val listOfLongAdapter: JsonAdapter<List<Long>> =
		moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
				emptySet(), "contentIds")

	private val longArrayAdapter: JsonAdapter<LongArray> =
		moshi.adapter(LongArray::class.java, emptySet(), "usedContents")

	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

	/**
	 * Volatile so that a constructor cached by one thread is seen by others; two threads that both
	 * find it null only repeat the lookup and store the same constructor.
	 */
	@Volatile
	private var constructorRef: Constructor<DrawShapesExtraData>? = null

	override fun toString(): String = "GeneratedJsonAdapter(DrawShapesExtraData)"

	override fun fromJson(reader: JsonReader): DrawShapesExtraData {
		// Starts as false rather than null because reflection passes it to a primitive boolean
		// parameter when it is absent; the mask makes that value ignored, but a null could not be
		// unboxed.
		var isVip: Boolean? = false
		var layerType: String? = null
		var menuFrom: Int? = null

		// These flags separate an absent field from an explicit JSON null, since both leave the
		// variable null; only a field that was present is assigned to the result.
		var hasContentIds = false
		var hasUsedContents = false

		var contentIds: List<Long>? = null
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
				2 -> {
					contentIds = listOfLongAdapter.fromJson(reader)
					hasContentIds = true
				}
				3 -> {
					usedContents = longArrayAdapter.fromJson(reader)
					hasUsedContents = true
				}
				4 -> menuFrom = intAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		val result: DrawShapesExtraData
		// Bits 0 and 1 stand for layerType and isVip, and -4 is -1 with both bits cleared, meaning
		// both were read. With only isVip in the JSON the mask is -1 and ~2 = -3, so the
		// reflective path runs and layerType falls back to "DRAWSHAPES".
		if (mask1 == -4) {
			// All parameters with reflection defaults are present.
			result = DrawShapesExtraData(
				layerType = layerType as String,
				isVip = isVip!!
			)
		} else {
			// Reflectively invoke the synthetic defaults constructor.
			@Suppress("UNCHECKED_CAST")
			val localConstructor = constructorRef
			val constructor: Constructor<DrawShapesExtraData> =
				if (localConstructor == null) {
					val constructorParams = arrayOf<Class<*>>(
						String::class.java,
						Boolean::class.java,
						Int::class.java,
						Util.DEFAULT_CONSTRUCTOR_MARKER!!
					)
					val newConstructor: Constructor<DrawShapesExtraData> =
						DrawShapesExtraData::class.java.getDeclaredConstructor(*constructorParams)
					constructorRef = newConstructor
					newConstructor
				} else {
					localConstructor
				}
			result = constructor.newInstance(
				layerType, // layerType
				isVip,
				mask1,
				null // DefaultConstructorMarker
			)
		}
		if (hasContentIds) {
			result.contentIds = contentIds
		}
		if (hasUsedContents) {
			result.usedContents = usedContents
		}
		// menuFrom is not a constructor parameter here, so it is set on the finished object and
		// keeps its existing value when absent.
		result.menuFrom = menuFrom ?: result.menuFrom
		return result
	}

	override fun toJson(writer: JsonWriter, value_: DrawShapesExtraData?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("layerType")
		stringAdapter.toJson(writer, value_.layerType)
		writer.name("isVip")
		booleanAdapter.toJson(writer, value_.isVip)
		writer.name("contentIds")
		listOfLongAdapter.toJson(writer, value_.contentIds)
		writer.name("usedContents")
		longArrayAdapter.toJson(writer, value_.usedContents)
		writer.name("menuFrom")
		intAdapter.toJson(writer, value_.menuFrom)
		writer.endObject()
	}
}
