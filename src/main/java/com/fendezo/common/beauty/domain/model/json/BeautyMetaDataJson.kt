/*
 * Beauty metadata naming the default face shapes for normal and HD mode.
 */
package com.fendezo.common.beauty.domain.model.json

import com.google.gson.annotations.SerializedName

/**
 * The meta list is read from either cameraBeautyList or editorBeautyList and is written as
 * cameraBeautyList.
 */
data class BeautyMetaDataJson(
    @SerializedName("defaultFaceShapeKeyName")
    var defaultFaceShapeKeyName: String?,

    @SerializedName("defaultFaceShapeKeyNameHdMode")
    var defaultFaceShapeKeyNameHdMode: String?,

    @SerializedName(value = "cameraBeautyList", alternate = ["editorBeautyList"])
    var beautyMetaList: BeautyMetaListJson
)
