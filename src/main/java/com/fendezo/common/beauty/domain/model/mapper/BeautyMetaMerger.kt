/*
 * Builds beauty domain models by combining one item's JSON record with the meta JSON of its
 * category. Each overload creates a fresh model, copies identity fields from the item record, and
 * derives the click key and tag from its keyName. It then takes menu, category, VIP flags and
 * default strengths from the meta. Beauty and FaceShape first pass through Mapper.map, while
 * SkinTone and EyeLight are filled only by explicit assignments. Null optional fields become fixed
 * fallbacks, and the object keeps no state between calls.
 */
package com.fendezo.common.beauty.domain.model.mapper

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.EyeLight
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.RenderType
import com.fendezo.common.beauty.domain.model.SkinTone
import com.fendezo.common.beauty.domain.model.json.BeautyJson
import com.fendezo.common.beauty.domain.model.json.BeautyMetaJson
import com.fendezo.common.beauty.domain.model.json.EyeLightJson
import com.fendezo.common.beauty.domain.model.json.FaceShapeJson
import com.fendezo.common.beauty.domain.model.json.SkinToneJson

object BeautyMetaMerger {

    fun merge(json: BeautyJson, metaJson: BeautyMetaJson): Beauty {
        return Beauty().also {
            // Mapper.map runs first, so any field it sets that is also assigned below is
            // overwritten by the explicit value.
            Mapper.map(json, it)
            it.id = json.nclickId
            it.keyName = json.keyName
            // Strips every underscore, so keyName "big_eye" gives "bigeye".
            it.nClickKeyName = json.keyName.replace("_", "")
            it.intensityRatio = json.intensityRatio ?: 1.0f
            // A missing minimum ratio falls back to -1.0f, while a missing intensityRatio falls
            // back to 1.0f.
            it.minIntensityRatio = json.minIntensityRatio ?: -1.0f
            // With prefix "p" and keyName "big_eye" this gives "p_big_eye". With no prefix it is
            // keyName alone, so no leading underscore appears.
            it.distortionName = json.prefix?.let { prefix -> "${prefix}_${json.keyName}" } ?: json.keyName
            // Joins categoryType, category and keyName with underscores: "A", "B" and "big_eye"
            // give "A_B_big_eye".
            it.tag = "${metaJson.categoryType}_${metaJson.category}_${json.keyName}"
            it.prefix = json.prefix ?: ""
            it.renderType = json.renderType ?: RenderType.DISTORTION
            // Missing device levels fall back to "C" and "SS".
            it.minDeviceLevel = json.minDeviceLevel ?: "C"
            it.maxDeviceLevel = json.maxDeviceLevel ?: "SS"
            it.fullDuplex = json.fullDuplex ?: false
            it.partialOptions = json.partialOptions ?: ""

            it.menu = metaJson.categoryType
            it.category = metaJson.category
            it.isVipOnly = metaJson.isVipOnly
            it.isVideoVip = metaJson.isVideoVip
            it.defaultValue = metaJson.defaultValue ?: 0.0f
            // This must come after defaultValue is assigned, because it falls back to that
            // already-resolved value. The HD mode below does the same.
            it.defaultValueOriginalMode = metaJson.defaultValueOriginalMode ?: it.defaultValue
            it.disableInVideo = metaJson.disableInVideo ?: false
            it.defaultValueHdMode = metaJson.defaultValueHdMode ?: it.defaultValue
            // Unlike the original and HD modes, this falls back to 0.0f rather than to
            // defaultValue.
            it.defaultValueIPhoneMode = metaJson.defaultValueIPhoneMode ?: 0.0f
        }
    }

    fun merge(json: FaceShapeJson, metaJson: BeautyMetaJson): FaceShape {
        return FaceShape().also {
            Mapper.map(json, it)
            it.id = json.nclickId
            it.keyName = json.keyName
            it.nClickKeyName = json.keyName.replace("_", "")
            it.intensityRatio = json.intensityRatio ?: 1.0f
            it.minIntensityRatio = json.minIntensityRatio ?: -1.0f
            // The distortion name here always uses the fixed "faceshape_" prefix and ignores any
            // prefix in the JSON, so "jaw" gives "faceshape_jaw".
            it.distortionName = "faceshape_${json.keyName}"
            it.tag = "${metaJson.categoryType}_${metaJson.category}_${json.keyName}"
            it.jsonPath = json.jsonPath ?: ""

            it.menu = metaJson.categoryType
            it.isVipOnly = metaJson.isVipOnly
            it.isVideoVip = metaJson.isVideoVip
            it.category = metaJson.category
            it.defaultValue = metaJson.defaultValue ?: 0.0f
            it.defaultValueOriginalMode = metaJson.defaultValueOriginalMode ?: it.defaultValue
            it.defaultValueHdMode = metaJson.defaultValueHdMode ?: it.defaultValue
            it.defaultValueIPhoneMode = metaJson.defaultValueIPhoneMode ?: 0.0f
        }
    }

    /**
     * This path never calls Mapper.map, so only the fields assigned here are filled from the JSON.
     * The tag and default fallbacks work the same way as in the Beauty overload.
     */
    fun merge(json: SkinToneJson, metaJson: BeautyMetaJson): SkinTone {
        return SkinTone().also {
            it.id = json.nclickId
            it.keyName = json.keyName
            it.nClickKeyName = json.keyName.replace("_", "")
            it.bgColor = json.bgColor
            it.tag = "${metaJson.categoryType}_${metaJson.category}_${json.keyName}"

            it.menu = metaJson.categoryType
            it.category = metaJson.category
            it.isVipOnly = metaJson.isVipOnly
            it.isVideoVip = metaJson.isVideoVip
            it.defaultValue = metaJson.defaultValue ?: 0.0f
            it.defaultValueOriginalMode = metaJson.defaultValueOriginalMode ?: it.defaultValue
            it.defaultValueHdMode = metaJson.defaultValueHdMode ?: it.defaultValue
            it.defaultValueIPhoneMode = metaJson.defaultValueIPhoneMode ?: 0.0f
            it.disableInVideo = metaJson.disableInVideo ?: false
        }
    }

    /**
     * Assigns the same fields as the SkinTone overload, including bgColor and disableInVideo, to
     * an EyeLight.
     */
    fun merge(json: EyeLightJson, metaJson: BeautyMetaJson): EyeLight {
        return EyeLight().also {
            it.id = json.nclickId
            it.keyName = json.keyName
            it.nClickKeyName = json.keyName.replace("_", "")
            it.bgColor = json.bgColor
            it.tag = "${metaJson.categoryType}_${metaJson.category}_${json.keyName}"

            it.menu = metaJson.categoryType
            it.category = metaJson.category
            it.isVipOnly = metaJson.isVipOnly
            it.isVideoVip = metaJson.isVideoVip
            it.defaultValue = metaJson.defaultValue ?: 0.0f
            it.defaultValueOriginalMode = metaJson.defaultValueOriginalMode ?: it.defaultValue
            it.defaultValueHdMode = metaJson.defaultValueHdMode ?: it.defaultValue
            it.defaultValueIPhoneMode = metaJson.defaultValueIPhoneMode ?: 0.0f
            it.disableInVideo = metaJson.disableInVideo ?: false

        }
    }
}
