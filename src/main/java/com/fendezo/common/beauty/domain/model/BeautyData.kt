/*
 * Groups the beauty item lists and the menu list; isEmpty is true only when all four item lists
 * are empty, whatever the menu list holds.
 */
package com.fendezo.common.beauty.domain.model

class BeautyData {
    var faceShapeList = FaceShapeList()
    var skinToneList = SkinToneList()
    var eyeLightList = EyeLightList()
    var beautyList = BeautyList()
    var beautyMenuList = BeautyMenuList(listOf())

    fun isEmpty() = faceShapeList.items.isEmpty() &&
            beautyList.items.isEmpty() &&
            skinToneList.items.isEmpty() &&
            eyeLightList.items.isEmpty()
}
