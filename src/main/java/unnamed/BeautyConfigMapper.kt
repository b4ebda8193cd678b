/*
 * Copies a BeautyConfig into a new FrameCache. Nine fixed skin values go into entriesByKey under
 * literal keys. Each distortion whose name matches a beauty item info adds its value under that
 * info's keyName. Only the first distortion that matches a face-shape info goes into entriesById,
 * and it also sets timestamp to that info's nclickId; with no such match, timestamp is 0.
 */
package unnamed

import com.linecorp.sodacam.android.scp.BeautyConfig
import com.linecorp.sodacam.android.scp.DistortionPair
import com.fendezo.common.beauty.domain.model.info.BaseBeautyInfo

object BeautyConfigMapper {

    fun buildBeautyParams(
        provider: BeautyData2,
        beautyConfig: BeautyConfig
    ): FrameCache {
        val beautyList = provider.beautyItemInfos
        val faceShapeList = provider.faceShapeInfos

        return FrameCache().apply {
            entriesByKey["smooth"] = beautyConfig.smooth
            entriesByKey["balance"] = beautyConfig.balance
            entriesByKey["clear"] = beautyConfig.clear
            entriesByKey["toneup"] = beautyConfig.toneUp
            entriesByKey["wrinkle"] = beautyConfig.wrinkle
            entriesByKey["clarity"] = beautyConfig.clarity
            entriesByKey["eyebag"] = beautyConfig.eyebag
            entriesByKey["teeth"] = beautyConfig.teeth
            entriesByKey["plim"] = beautyConfig.plim

            // Distortions with no matching beauty item are dropped. If two distortions resolve to
            // the same keyName, the later one in the list overwrites the earlier.
            beautyConfig.distortion
                .mapNotNull { findDistortionInfo(beautyList, it) }
                .forEach { (info, distortion) ->
                    entriesByKey[info.keyName] = distortion.value
                }

            // The order of the distortion list decides which face-shape match wins, because any
            // later matches are ignored.
            beautyConfig.distortion
                .mapNotNull { findDistortionInfo(faceShapeList, it) }
                .firstOrNull()
                ?.let { (info, distortion) ->
                    entriesById[info.keyName] = distortion.value
                    this.timestamp = info.nclickId
                } ?: run {
                // This fallback runs only when no distortion matched any face-shape info.
                this.timestamp = 0L
            }
        }
    }

    /**
     * Returns the first info in list order whose distortionName equals the distortion's name,
     * paired with that distortion, or null when none match.
     */
    private fun findDistortionInfo(
        list: List<BaseBeautyInfo>, distortion: DistortionPair
    ): kotlin.Pair<BaseBeautyInfo, DistortionPair>? {
        return list.filter { it.distortionName == distortion.name }
            .map { it to distortion }
            .firstOrNull()
    }
}
