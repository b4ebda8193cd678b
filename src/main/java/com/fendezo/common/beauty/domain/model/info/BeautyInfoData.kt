/*
 * Holds the face-shape and beauty item lists; isEmpty is true only when both lists are empty.
 */
package com.fendezo.common.beauty.domain.model.info

class BeautyInfoData {
    var faceShapeList: List<FaceShapeInfo> = emptyList()
    var beautyList: List<BeautyItemInfo> = emptyList()

    val isEmpty
        get() = faceShapeList.isEmpty() && beautyList.isEmpty()
}
