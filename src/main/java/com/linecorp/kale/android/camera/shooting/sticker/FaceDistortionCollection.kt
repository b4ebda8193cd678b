/*
 * Builds face distortion data from bundled JSON resources or from given JSON strings. For a type,
 * getJson finds the resource "pre/<filename>.json". fromJson parses it with Gson, mapping anchors
 * through FaceAnchorType.get. fromType caches each type's result, and that cache backs
 * getCustomData.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.linecorp.sodacam.android.filter.engine.oasis.utils.TextResourceReader
import java.util.LinkedHashMap
import java.util.Locale

/**
 * 왜곡에 대한 정보는 json으로 저장하고 hardcoding을 하지 않는다. 다만 app distortion은 예외.
 */
object FaceDistortionCollection {
    /**
     * Grows to one entry per type requested and never evicts. It is a plain map with no locking.
     */
    private var sCache: MutableMap<FaceDistortionType, DistortionData> = LinkedHashMap()

    @JvmStatic
    private fun fromJson(jsonData: String?): DistortionData {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(
                FaceAnchorType::class.java,
                JsonDeserializer { json, _, _ ->
                    FaceAnchorType.get(json.asString)
                }
        )
        // Gson returns null for null or empty input. The "{}" fallback then gives default data
        // with an empty distortion list.
        val data = builder.create().fromJson(jsonData, DistortionData::class.java)
                ?: builder.create().fromJson("{}", DistortionData::class.java)
        // Keeps the raw input, even when it was null or unparsable into distortions.
        data.customData = jsonData
        return data
    }

    @JvmStatic
    private fun fromType(distortionType: FaceDistortionType): DistortionData {
        // Parses each type at most once, and later calls return the cached object.
        if (!sCache.containsKey(distortionType)) {
            val json = getJson(distortionType)
            val data = fromJson(json)
            sCache.put(distortionType, data)
        }
        return sCache[distortionType]!!
    }

    @JvmStatic
    fun getCustomData(distortionType: FaceDistortionType): String? = fromType(distortionType).customData

    @JvmStatic
    fun getDistortionsByJson(jsonData: String?): List<FaceDistortion> = fromJson(jsonData).distortions

    @JvmStatic
    fun getJson(distortionType: FaceDistortionType): String {
        // These types have no resource. Their "" parses to empty distortions.
        if (distortionType.isNull || distortionType.isAppDistortion || distortionType.isUniDistortion) {
            return ""
        }
        return TextResourceReader.INSTANCE.getTextResource(String.format(Locale.US, "pre/%s.json", distortionType.filename))
    }
}
