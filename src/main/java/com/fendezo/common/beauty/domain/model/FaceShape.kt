/*
 * Face shape model with two shared instances. isValid tests inequality with NONE, whose id is -1,
 * while ONETOUCH is set apart only by its distortion name.
 */
package com.fendezo.common.beauty.domain.model

class FaceShape: BeautyBase() {

    companion object {
        val NONE = FaceShape().apply {
            id = -1
        }

        val ONETOUCH: FaceShape = FaceShape().apply {
            distortionName = "faceshape_onetouch"
        }
    }

    var jsonPath: String = ""

    fun isValid() = this != NONE
}
