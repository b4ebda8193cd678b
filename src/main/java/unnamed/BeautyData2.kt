package unnamed

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.common.beauty.domain.model.info.BeautyItemInfo
import com.fendezo.common.beauty.domain.model.info.FaceShapeInfo

class BeautyData2(private val container: BeautyContainer) {

    /**
     * Reads through the container on every call; nothing is cached.
     */
    fun getBeautyList2(): List<*> {
        return container.overview.beautyInfo.beautyList
    }

    fun getFaceShapeList2(): List<*> {
        return container.overview.beautyInfo.faceShapeList
    }

    val faceShapeInfos: List<FaceShapeInfo>
        get() = container.overview.beautyInfo.faceShapeList

    val beautyItemInfos: List<BeautyItemInfo>
        get() = container.overview.beautyInfo.beautyList

    /**
     * The overview's beauty items of one category, or an empty list when the overview has none.
     */
    fun findByCategory(categoryType: CategoryType): List<Beauty> {
        return container.beautyMap[categoryType] ?: emptyList()
    }

    /**
     * The overview's beauty items on one part of the face, told by the prefix of their distortion
     * name ("eye_" for EYE, "eyebrow_" for EYEBROW).
     */
    fun getBeautyList(faceLocationType: FaceLocationType): List<Beauty> {
        return container.beautyList.filter { FaceLocationType.findByDistortionName(it.distortionName) == faceLocationType }
    }
}
