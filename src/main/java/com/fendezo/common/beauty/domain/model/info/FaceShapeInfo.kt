package com.fendezo.common.beauty.domain.model.info

/**
 * A face shape's info; its distortion name is "faceshape_" before the key name, as
 * BeautyMetaMerger names face shapes.
 */
class FaceShapeInfo : BaseBeautyInfo() {
        override fun getDistortionName() = "faceshape_${getKeyName()}"
}
