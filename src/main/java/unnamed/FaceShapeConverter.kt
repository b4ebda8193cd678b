package unnamed

import com.fendezo.common.beauty.domain.model.FaceShape

/**
 * Turns a face shape into the key it is stored under ("<menu>_<category>_<key name>", as
 * BeautyKeyNames builds it).
 */
object FaceShapeConverter {
    @JvmStatic
    fun convert(shape: FaceShape): String = BeautyKeyNames.faceShapeKeyOf(shape)
}
