/*
 * Builds the BeautyData model by joining content JSON with a metadata list. The metadata decides
 * which items appear and in what order. BeautyMetaMerger combines each metadata entry with the
 * content item that has the same keyName. map(BeautyDataJson, BeautyMetaDataJson) calls one
 * overload per category. Each private list mapper filters the metadata by category and drops
 * entries that have no content match. The face-shape overload also resolves default ids, and the
 * menu list is built from every metadata entry.
 */
package com.fendezo.common.beauty.domain.model.mapper

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyData
import com.fendezo.common.beauty.domain.model.BeautyList
import com.fendezo.common.beauty.domain.model.BeautyMenu
import com.fendezo.common.beauty.domain.model.BeautyMenuList
import com.fendezo.common.beauty.domain.model.EyeLight
import com.fendezo.common.beauty.domain.model.EyeLightList
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.FaceShapeList
import com.fendezo.common.beauty.domain.model.SkinTone
import com.fendezo.common.beauty.domain.model.SkinToneList
import com.fendezo.common.beauty.domain.model.json.BeautyDataJson
import com.fendezo.common.beauty.domain.model.json.BeautyListJson
import com.fendezo.common.beauty.domain.model.json.BeautyMetaDataJson
import com.fendezo.common.beauty.domain.model.json.BeautyMetaListJson
import com.fendezo.common.beauty.domain.model.json.EyeLightListJson
import com.fendezo.common.beauty.domain.model.json.FaceShapeListJson
import com.fendezo.common.beauty.domain.model.json.SkinToneListJson

object BeautyMapper {
	fun map(
		json: FaceShapeListJson,
		metaJson: BeautyMetaListJson,
		defaultFaceShapeKeyName: String?,
		defaultFaceShapeKeyNameHdMode: String? = null
	): FaceShapeList {
		return FaceShapeList().apply {
			items = mapFaceShapeList(json, metaJson)

			// This is null when no name is given or when no face shape has that keyName.
			val defaultId = defaultFaceShapeKeyName?.let { name ->
				items.find { item -> item.keyName == name }?.id
			}

			val defaultIdHdMode = defaultFaceShapeKeyNameHdMode?.let { name ->
				items.find { item -> item.keyName == name }?.id
			}

			// With no configured default, the code skips a leading "original" item. For example,
			// [original, slim] gives slim's id, while [original] alone gives original's id. At
			// least one face shape must survive the merge, because index 0 on an empty list
			// throws.
			this.defaultId = defaultId ?: items[if (items.size > 1 && items[0].keyName == "original") 1 else 0].id

			// HD mode reuses the normal default just resolved when its own key is missing or
			// unmatched.
			this.defaultIdHdMode = defaultIdHdMode ?: this.defaultId
		}
	}

	fun map(json: BeautyListJson, metaJson: BeautyMetaListJson): BeautyList {
		return BeautyList().apply {
			items = mapBeautyList(json, metaJson)
		}
	}

	fun map(metaJson: BeautyMetaListJson): BeautyMenuList {
		// Every metadata entry becomes a menu, in metadata order, with no category filter. The
		// menu's menuType comes from categoryType and its categoryType comes from category.
		val menus = metaJson.items.map { json ->
			BeautyMenu(
				menuType = json.categoryType,
				categoryType = json.category,
				keyName = json.keyName,
				isVipOnly = json.isVipOnly,
				isVideoVip = json.isVideoVip,
			)
		}

		return BeautyMenuList(menus)
	}

	fun map(json: SkinToneListJson?, metaJson: BeautyMetaListJson): SkinToneList {
		return SkinToneList().apply {
			// When the JSON is null, the list keeps whatever items SkinToneList starts with.
			if (json != null) {
				items = mapSkinToneList(json, metaJson)
			}
		}
	}

	fun map(json: EyeLightListJson?, metaJson: BeautyMetaListJson): EyeLightList {
		return EyeLightList().apply {
			// When the JSON is null, the list keeps whatever items EyeLightList starts with.
			if (json != null) {
				items = mapEyeLightList(json, metaJson)
			}
		}
	}

	fun map(json: BeautyDataJson, metaJson: BeautyMetaDataJson): BeautyData {
		return BeautyData().apply {
			faceShapeList = map(
				json = json.faceShapeList,
				metaJson = metaJson.beautyMetaList,
				defaultFaceShapeKeyName = metaJson.defaultFaceShapeKeyName,
				defaultFaceShapeKeyNameHdMode = metaJson.defaultFaceShapeKeyNameHdMode,
			)

			// All four lists are built from the same beautyMetaList, each keeping only its own
			// categories.
			beautyList = map(json.beautyList, metaJson.beautyMetaList)
			skinToneList = map(json.skinToneList, metaJson.beautyMetaList)
			eyeLightList = map(json.eyeLightList, metaJson.beautyMetaList)

			beautyMenuList = map(metaJson.beautyMetaList)
		}
	}

	private fun mapBeautyList(json: BeautyListJson, metaJson: BeautyMetaListJson): List<Beauty> {
		val result = mutableListOf<Beauty>()

		// Eye-light entries are not excluded here. They appear in this list only if beautyList
		// JSON holds an item with the same keyName.
		val list = metaJson.items.filter { !it.category.isNone() && !it.category.isFaceShape() && !it.category.isSkinTone() }

		// The result follows metadata order. Only the first JSON item with a matching keyName is
		// used, and duplicate metadata keys produce duplicate models.
		list.forEach { metaJson ->
			val beautyJson = json.items.find { it.keyName == metaJson.keyName }
			if (beautyJson != null) {
				val beauty = BeautyMetaMerger.merge(beautyJson, metaJson)
				result.add(beauty)
			}
		}

		// A read-only copy is returned, so callers cannot modify the builder list.
		return result.toList()
	}

	private fun mapEyeLightList(json: EyeLightListJson, metaJson: BeautyMetaListJson): List<EyeLight> {
		val result = mutableListOf<EyeLight>()

		// Only eye-light metadata entries are kept. Lookups and ordering then work as in
		// mapBeautyList.
		val list = metaJson.items.filter { it.category.isEyeLight() }

		list.forEach { metaJson ->
			val beautyJson = json.items.find { it.keyName == metaJson.keyName }
			if (beautyJson != null) {
				val eyeLight = BeautyMetaMerger.merge(beautyJson, metaJson)
				result.add(eyeLight)
			}
		}

		return result.toList()
	}

	private fun mapFaceShapeList(json: FaceShapeListJson, metaJson: BeautyMetaListJson): List<FaceShape> {
		val result = mutableListOf<FaceShape>()

		// Only face-shape metadata entries are kept. An empty result here makes the default-id
		// fallback in map(FaceShapeListJson, ...) throw.
		val list = metaJson.items.filter { it.category.isFaceShape() }

		list.forEach { metaJson ->
			val beautyJson = json.items.find { it.keyName == metaJson.keyName }
			if (beautyJson != null) {
				val faceShape = BeautyMetaMerger.merge(beautyJson, metaJson)
				result.add(faceShape)
			}
		}

		return result.toList()
	}

	private fun mapSkinToneList(json: SkinToneListJson, metaJson: BeautyMetaListJson): List<SkinTone> {
		val result = mutableListOf<SkinTone>()

		// Only skin-tone metadata entries are kept, so skin tones never overlap with the beauty
		// list.
		val list = metaJson.items.filter { it.category.isSkinTone() }

		list.forEach { metaJson ->
			val beautyJson = json.items.find { it.keyName == metaJson.keyName }
			if (beautyJson != null) {
				val skinTone = BeautyMetaMerger.merge(beautyJson, metaJson)
				result.add(skinTone)
			}
		}

		return result.toList()
	}
}
