/*
 * Describes a face reshape preset: per-Beauty power values, the enabled Beauty items, a face shape
 * with its strength, and a background distortion flag. isVip decides whether the preset needs VIP
 * access, and toReshapePresetInfo flattens the preset into a ReshapePresetInfo whose collections are JSON
 * strings keyed by keyName.
 */
package com.linecorp.sodacam.android.beauty.face

import com.google.gson.Gson
import com.linecorp.sodacam.android.beauty.face.beauty.BeautyPowerValue
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import unnamed.ReshapePresetInfo

data class ReshapePresetModel(
    var id: Int = -1,
    val title: String = "",
    val thumbnail: String = "",
    val reshapeMap: Map<Beauty, BeautyPowerValue>,
    val reshapeEnabledList: List<Beauty>,
    val faceShape: Pair<FaceShape, Float>,
    val bgDistortion: Boolean = false,
    var debugFaceSimilarity: Float? = null,
    /** Saved in the automatic (recommended) mode. */
    val isAutoMode: Boolean = false,
    /** The recommendation percentage this preset was loaded with, if any. */
    val value: Float? = null
) {

    /** A preset without an enabled-items list (the gallery editor's form). */
    constructor(
        id: Int,
        title: String,
        thumbnail: String,
        reshapeMap: Map<Beauty, BeautyPowerValue>,
        faceShape: Pair<FaceShape, Float>,
        bgDistortion: Boolean
    ) : this(id, title, thumbnail, reshapeMap, emptyList(), faceShape, bgDistortion)

    /**
     * Uses data class equality, so every property, including id and debugFaceSimilarity, must
     * match NONE's for this to return true.
     */
    fun isNone(): Boolean {
        return this == NONE
    }

    /**
     * Returns true at the first VIP reason it finds: background distortion, a map value using
     * partial mode, a VIP-only key with a value, or any VIP-only entry in reshapeEnabledList.
     * Otherwise it returns false.
     */
    fun isVip(): Boolean {
        if (bgDistortion) {
            return true
        } else if (reshapeMap.isNotEmpty()) {
            for (mapValue in reshapeMap) {
                if (mapValue.value.isUsingPartial()) {
                    return true
                }
                if (mapValue.key.isVipOnly && mapValue.value.hasValue()) {
                    return true
                }
            }
        }
        reshapeEnabledList.forEach {
            if (it.isVipOnly) {
                return true
            }
        }
        return false
    }


    companion object {
        val NONE = ReshapePresetModel(
            -1,
            "",
            "",
            emptyMap(),
            emptyList(),
            Pair(FaceShape.NONE, 0f)
        )
    }

    fun toReshapePresetInfo(): ReshapePresetInfo {
        val gson = Gson()

        // Keys become keyName strings; if two keys shared one keyName, toMap would keep the later
        // entry.
        val reshapeMapKeyToValue = reshapeMap.map {
            it.key.keyName to it.value
        }.toMap()
        return ReshapePresetInfo(
            title = this.title,
            thumbnail = thumbnail,
            reshapeMap = gson.toJson(reshapeMapKeyToValue), //map to string
            reshapeEnabledList = Gson().toJson(reshapeEnabledList.map { it.keyName }.toList()), //list to string
            faceShape = Gson().toJson(Pair(this.faceShape.first.keyName, this.faceShape.second)), //pair to string
            bgDistortion = this.bgDistortion,
            isAutoMode = this.isAutoMode
        )
    }


}
