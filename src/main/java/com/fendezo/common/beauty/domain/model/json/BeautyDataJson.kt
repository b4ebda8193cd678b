/*
 * Top-level beauty data: the face shape and beauty lists are required, and the skin tone and eye
 * light lists may be null.
 */
package com.fendezo.common.beauty.domain.model.json

data class BeautyDataJson(
    var faceShapeList: FaceShapeListJson,

    var beautyList: BeautyListJson,

    var skinToneList: SkinToneListJson?,

    var eyeLightList: EyeLightListJson?
)
