package unnamed

import com.linecorp.sodacam.android.scp.BeautyConfig
import com.linecorp.sodacam.android.scp.DistortionPair
import com.fendezo.common.beauty.domain.model.info.BaseBeautyInfo

object BeautyConfigMapper {

    /**
     * Fixed keys come straight from BeautyConfig. Distortions are then resolved by distortionName
     * against the two provider lists.
     */
    fun buildBeautyParams(
        provider: BeautyData2,
        beautyConfig: BeautyConfig
    ): FrameCache {
        val beautyList = provider.beautyList2
        val faceShapeList = provider.faceShapeList2

        return FrameCache().apply {
            configField["smooth"] = beautyConfig.smooth
            configField["balance"] = beautyConfig.balance
            configField["clear"] = beautyConfig.clear
            configField["toneup"] = beautyConfig.toneUp
            configField["wrinkle"] = beautyConfig.wrinkle
            configField["clarity"] = beautyConfig.clarity
            configField["eyebag"] = beautyConfig.eyebag
            configField["teeth"] = beautyConfig.teeth
            configField["plim"] = beautyConfig.plim

            // Every distortion matching beautyList is written under its keyName. Unmatched
            // distortions are skipped.
            beautyConfig.distortion
                .mapNotNull { findDistortionInfo(beautyList, it) }
                .forEach { (info, distortion) ->
                    configField[info.keyName] = distortion.value
                }

            // Only the first distortion matching a face shape is applied. timestamp takes its
            // nclickId, or 0 when none match.
            beautyConfig.distortion
                .mapNotNull { findDistortionInfo(faceShapeList, it) }
                .firstOrNull()
                ?.let { (info, distortion) ->
                    faceShapeField[info.keyName] = distortion.value
                    this.timestamp = info.nclickId
                } ?: run {
                this.timestamp = 0L
            }
        }
    }

    private fun findDistortionInfo(
        list: List<BaseBeautyInfo>, distortion: DistortionPair
    ): Pair<BaseBeautyInfo, DistortionPair>? {
        // When several entries share a distortionName, the first one wins.
        return list.filter { it.distortionName == distortion.name }
            .map { it to distortion }
            .firstOrNull()
    }
}
