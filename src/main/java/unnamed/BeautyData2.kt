package unnamed

import com.fendezo.common.beauty.domain.model.BeautyContainer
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
}
