package unnamed

import com.fendezo.common.beauty.domain.model.BeautyContainer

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
}
