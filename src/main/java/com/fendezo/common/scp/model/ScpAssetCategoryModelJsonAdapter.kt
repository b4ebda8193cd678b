/*
 * Converts ScpAssetCategoryModel to and from JSON objects with Moshi, using one delegate adapter
 * per value type taken from the Moshi instance at construction. fromJson matches keys against a
 * fixed name table and gathers the values into locals. It also tracks in a bit mask which of the
 * four defaultable properties it saw. When all four appear it calls the primary constructor;
 * otherwise it calls a default-arguments constructor found by reflection and cached in a volatile
 * field, passing the mask so the absent ones take their declared defaults.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ScpAssetCategoryModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScpAssetCategoryModel>() {
	/**
	 * Each name's position is the index selectName returns, so the when branches below depend on
	 * this order, and reordering it would route values to the wrong properties.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("modified",
			"title",
			"id", "type", "assetIds", "isMy", "subType", "defaultCategory", "additionalInfo")

	/**
	 * Shared by modified and id; the string adapter is likewise shared by title and type, and the
	 * boolean adapter by isMy and defaultCategory.
	 */
	private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
			"modified")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"title")

	private val assetIdsAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java,
			Long::class.javaObjectType), emptySet(), "assetIds")

	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
			emptySet(), "isMy")

	private val subTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
			emptySet(), "subType")

	private val additionalInfoAdapter: JsonAdapter<ScpAssetCategoryAdditionalInfo> = moshi.adapter(ScpAssetCategoryAdditionalInfo::class.java, emptySet(),
			"additionalInfo")

	/**
	 * Volatile so a constructor found by one thread is visible to the others; concurrent first
	 * calls may each look it up, which only repeats the reflection.
	 */
	@Volatile
	private var constructorRef: Constructor<ScpAssetCategoryModel>? = null

	override fun toString(): String {
		return "GeneratedJsonAdapter(ScpAssetCategoryModel)"
	}

	override fun fromJson(reader: JsonReader): ScpAssetCategoryModel? {
		reader.beginObject()
		var modified: Long? = null
		var title: String? = null
		var id: Long? = null
		var type: String? = null
		var assetIds: List<Long>? = null
		var isMy: Boolean = false
		var subType: String? = null
		var defaultCategory: Boolean = false
		var additionalInfo: ScpAssetCategoryAdditionalInfo? = null
		// Starts with every bit set, and bits 5 through 8 are cleared as isMy, subType,
		// defaultCategory and additionalInfo are read; a bit still set later tells the default
		// constructor to use that parameter's default.
		var mask = -1
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					val value = longAdapter.fromJson(reader)
					// An explicit JSON null for a required property fails at once, while an absent
					// key fails only after the whole object has been read.
					if (value == null) {
						throw Util.unexpectedNull("modified", "modified",
								reader)
					} else {
						modified = value
					}
				}

				1 -> {
					val value = stringAdapter.fromJson(reader)
					if (value == null) {
						throw Util.unexpectedNull("title", "title",
								reader)
					} else {
						title = value
					}
				}

				2 -> {
					val value = longAdapter.fromJson(reader)
					if (value == null) {
						throw Util.unexpectedNull("id", "id",
								reader)
					} else {
						id = value
					}
				}

				3 -> {
					val value = stringAdapter.fromJson(reader)
					if (value == null) {
						throw Util.unexpectedNull("type", "type",
								reader)
					} else {
						type = value
					}
				}

				4 -> {
					val value = assetIdsAdapter.fromJson(reader)
					if (value == null) {
						throw Util.unexpectedNull("assetIds", "assetIds",
								reader)
					} else {
						assetIds = value
					}
				}

				5 -> {
					val value = booleanAdapter.fromJson(reader)
					if (value == null) {
						throw Util.unexpectedNull("isMy", "isMy", reader)
					} else {
						isMy = value
					}
					mask = mask and 0x00000020.inv()
				}

				6 -> {
					// There is no null check here or for additionalInfo, so a JSON null is
					// accepted and still counts as present in the mask.
					subType = subTypeAdapter.fromJson(reader)
					mask = mask and 0x00000040.inv()
				}

				7 -> {
					val value = booleanAdapter.fromJson(reader)
					if (value == null) {
						throw Util.unexpectedNull("defaultCategory", "defaultCategory",
								reader)
					} else {
						defaultCategory = value
					}
					mask = mask and 0x00000080.inv()
				}
				8 -> {
					additionalInfo = additionalInfoAdapter.fromJson(reader)
					mask = mask and 0x00000100.inv()
				}
			}
		}
		reader.endObject()
		// All four optional fields were present, so the primary constructor can be used directly
		if (mask == 0x000001e0.inv()) {
			// A required property absent from the object raises a missing-property error naming
			// the first one missing, checked in this order.
			var modified = modified ?: throw Util.missingProperty("modified", "modified", reader)

			var title = title ?: throw Util.missingProperty("title", "title", reader)

			var id = id ?: throw Util.missingProperty("id", "id", reader)

			var type = type ?: throw Util.missingProperty("type", "type", reader)

			var assetIds = assetIds
					?: throw Util.missingProperty("assetIds", "assetIds", reader)

			var subType = subType

			var additionalInfo = additionalInfo

			return ScpAssetCategoryModel(
					modified = modified,
					title = title,
					id = id,
					type = type,
					assetIds = assetIds,
					isMy = isMy,
					subType = subType,
					defaultCategory = defaultCategory,
					additionalInfo = additionalInfo
			)
		} else {
			@Suppress("UNCHECKED_CAST") var constructorRef = this.constructorRef

			if (constructorRef == null) {
				// The parameter types mirror the nine properties in order, followed by the Int
				// mask and the marker type Kotlin appends to default-arguments constructors.
				constructorRef =
						ScpAssetCategoryModel::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
								String::class.java, Long::class.javaPrimitiveType, String::class.java,
								List::class.java, Boolean::class.javaPrimitiveType, String::class.java,
								Boolean::class.javaPrimitiveType, ScpAssetCategoryAdditionalInfo::class.java,
								Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
				this.constructorRef = constructorRef
			}

			// Example: if only isMy is missing, mask equals ~0x1c0, so bit 0x20 stays set and
			// isMy's declared default replaces the false local; missing required properties still
			// throw here.
			return constructorRef.newInstance(modified ?: throw Util.missingProperty("modified", "modified", reader),
					title ?: throw Util.missingProperty("title", "title", reader),
					id ?: throw Util.missingProperty("id", "id", reader), type ?: throw Util.missingProperty("type", "type", reader),
					assetIds ?: throw Util.missingProperty("assetIds", "assetIds", reader),
					isMy,
					subType,
					defaultCategory,
					additionalInfo, mask, null)

		}
	}

	override fun toJson(writer: JsonWriter, value_: ScpAssetCategoryModel?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Properties are written in the same order as the name table used for reading.
		writer.beginObject()
		writer.name("modified")
		longAdapter.toJson(writer, value_.modified)
		writer.name("title")
		stringAdapter.toJson(writer, value_.title)
		writer.name("id")
		longAdapter.toJson(writer, value_.id)
		writer.name("type")
		stringAdapter.toJson(writer, value_.type)
		writer.name("assetIds")
		assetIdsAdapter.toJson(writer, value_.assetIds)
		writer.name("isMy")
		booleanAdapter.toJson(writer, value_.isMy)
		writer.name("subType")
		subTypeAdapter.toJson(writer, value_.subType)
		writer.name("defaultCategory")
		booleanAdapter.toJson(writer, value_.defaultCategory)
		writer.name("additionalInfo")
		additionalInfoAdapter.toJson(writer, value_.additionalInfo)
		writer.endObject()
	}
}
