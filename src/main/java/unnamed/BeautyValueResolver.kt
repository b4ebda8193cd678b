/*
 * Resolves beauty and face-shape values from key names: each method looks the name up in the
 * container and passes the found entry to the repository helper, returning its Int result.
 */
package unnamed

import com.fendezo.common.beauty.domain.BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.BeautyContainer

class BeautyValueResolver(
    private val container: BeautyContainer,
    private val helper: BeautyDomainRepository,
) {
    fun getBeautyValue(beauty: String): Int = helper.getBeautyValue(container.findBeautyByKeyName(beauty))

    fun getBeautyValueFlagged(beauty: String, flagged: Boolean): Int =
        helper.getBeautyValueFlagged(container.findBeautyByKeyName(beauty), flagged)

    fun getBeautyDefault(beauty: String): Int = helper.getBeautyDefault(container.findBeautyByKeyName(beauty))
    /**
     * Face-shape names use a separate container lookup from beauty names, so each name must go to
     * its matching method.
     */
    fun getFaceShapeValue(faceShape: String): Int = helper.getFaceShapeValue(container.findFaceShapeByKeyName(faceShape))
    fun getFaceShapeOption(faceShape: String): Int = helper.getFaceShapeOption(container.findFaceShapeByKeyName(faceShape))
}
