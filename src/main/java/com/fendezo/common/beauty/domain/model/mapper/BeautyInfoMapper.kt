/*
 * Turns parsed beauty JSON into info objects, and turns those info objects into Beauty and
 * FaceShape models. map(BeautyDataJson) sends each face-shape item and each beauty item through a
 * private mapper. Those mappers fill in any missing optional JSON field with a fixed default. The
 * other two public map overloads then copy the info fields into the models one to one. The object
 * keeps no state between calls.
 */
package com.fendezo.common.beauty.domain.model.mapper

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.RenderType
import com.fendezo.common.beauty.domain.model.info.BeautyInfoData
import com.fendezo.common.beauty.domain.model.info.BeautyItemInfo
import com.fendezo.common.beauty.domain.model.info.FaceShapeInfo
import com.fendezo.common.beauty.domain.model.json.BeautyDataJson
import com.fendezo.common.beauty.domain.model.json.BeautyJson
import com.fendezo.common.beauty.domain.model.json.FaceShapeJson

object BeautyInfoMapper {
	fun map(json: BeautyDataJson): BeautyInfoData {
		return BeautyInfoData().apply {
			faceShapeList = json.faceShapeList.items.map { mapFaceShape(it) }
			beautyList = json.beautyList.items.map { mapBeauty(it) }
		}
	}

	fun map(beautyInfo: BeautyItemInfo): Beauty {
		return Beauty().apply {
			keyName = beautyInfo.keyName
			prefix = beautyInfo.prefix
			// The model's id is taken from nclickId, so two items with the same nclickId get the
			// same id.
			id = beautyInfo.nclickId
			fullDuplex = beautyInfo.fullDuplex
			renderType = beautyInfo.renderType
			minDeviceLevel = beautyInfo.minDeviceLevel
			maxDeviceLevel = beautyInfo.maxDeviceLevel
			intensityRatio = beautyInfo.intensityRatio
			minIntensityRatio = beautyInfo.minIntensityRatio
			distortionName = beautyInfo.distortionName
			partialOptions = beautyInfo.partialOptions
		}
	}

	fun map(faceShapeInfo: FaceShapeInfo): FaceShape {
		return FaceShape().apply {
			keyName = faceShapeInfo.keyName
			id = faceShapeInfo.nclickId
			intensityRatio = faceShapeInfo.intensityRatio
			minIntensityRatio = faceShapeInfo.minIntensityRatio
			distortionName = faceShapeInfo.distortionName
		}
	}

	private fun mapBeauty(json: BeautyJson): BeautyItemInfo {
		// Missing fields fall back to fixed values. Render type becomes DISTORTION, the device
		// range becomes "C" to "SS", full duplex becomes false, and the partial options and prefix
		// become empty strings.
		val instance = BeautyItemInfo(
			renderType = json.renderType ?: RenderType.DISTORTION,
			minDeviceLevel = json.minDeviceLevel ?: "C",
			maxDeviceLevel = json.maxDeviceLevel ?: "SS",
			fullDuplex = json.fullDuplex ?: false,
			partialOptions = json.partialOptions ?: "",
			prefix = json.prefix ?: "",
		).apply {
			keyName = json.keyName
			nclickId = json.nclickId
			intensityRatio = json.intensityRatio ?: 1f
			// If the JSON has neither ratio, the item ends up with an intensity of 1f and a
			// minimum of -1f.
			minIntensityRatio = json.minIntensityRatio ?: -1f
		}

		return instance
	}

	/**
	 * Only keyName, nclickId and intensityRatio are read from the JSON. minIntensityRatio and
	 * distortionName keep the values FaceShapeInfo sets on construction, and map(FaceShapeInfo)
	 * copies those values through.
	 */
	private fun mapFaceShape(json: FaceShapeJson): FaceShapeInfo {
		return FaceShapeInfo().apply {
			keyName = json.keyName
			nclickId = json.nclickId
			intensityRatio = json.intensityRatio ?: 1f
		}
	}
}
