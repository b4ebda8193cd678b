/*
 * Maps a recommended BeautyConfig onto the beauty items and face shapes offered for a ugc picture.
 * getBeautyParams gives every listed beauty a strength: a known key name reads its own config
 * field. Any other item takes the value of the distortion entry sharing its distortion name.
 * getFaceShape walks the config's distortion entries in order and keeps the first shape match.
 */
package com.linecorp.sodacam.android.beauty

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.scp.BeautyConfig
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape

@StabilityInferred(parameters = 1)
class UgcBeautyManager {

    /**
     * Recommend beauty data for ugc picture
     */
    fun getBeautyParams(beautyList: List<Beauty>, beautyConfig: BeautyConfig): Map<Beauty, Float> {
        val params = hashMapOf<Beauty, Float>()
        beautyList.forEach { beauty ->
            when (beauty.keyName) {
                "eyebag" -> params[beauty] = beautyConfig.eyebag
                "smooth" -> params[beauty] = beautyConfig.smooth
                "toneup" -> params[beauty] = beautyConfig.toneUp
                "balance" -> params[beauty] = beautyConfig.balance
                "plim" -> params[beauty] = beautyConfig.plim
                "clear" -> params[beauty] = beautyConfig.clear
                "teeth" -> params[beauty] = beautyConfig.teeth
                "clarity" -> params[beauty] = beautyConfig.clarity
                "wrinkle" -> params[beauty] = beautyConfig.wrinkle
                else -> {
                    // The lookup is by distortion name. An item whose name has no config entry
                    // gets strength 0 rather than being left out of the map.
                    params[beauty] = beautyConfig.distortion.firstOrNull {
                        it.name == beauty.distortionName
                    }?.value ?: 0f
                }
            }
        }

        return params
    }

    /**
     * Recommend face shape data for ugc picture
     */
    fun getFaceShape(faceShapeList: List<FaceShape>, beautyConfig: BeautyConfig): Pair<FaceShape, Float>? {

        val faceShapeRetList = mutableListOf<Pair<FaceShape, Float>>()

        // The config's order decides the result: the first distortion entry with any matching
        // shape wins. Among several matching shapes, the earliest in faceShapeList is kept. Null
        // is returned when nothing matches.
        beautyConfig.distortion.forEach { distortionPair ->
            faceShapeList.filter {
                it.distortionName == distortionPair.name
            }.map {
                Pair(it, distortionPair.value)
            }.firstOrNull()?.let {
                faceShapeRetList.add(it)
            }
        }

        return faceShapeRetList.firstOrNull()
    }

}
