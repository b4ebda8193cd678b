/*
 * Content kinds with Gson names. ALL, MASK and COLOR serialize in lowercase, while the two lip
 * kinds keep uppercase names. ALL is the default contentType of Content.
 */
package com.fendezo.common.beauty.domain.model

import com.google.gson.annotations.SerializedName

enum class ContentType {
    @SerializedName("all")
    ALL,
    @SerializedName("mask")
    MASK,
    @SerializedName("LIP_GLOSS")
    LIP_GLOSS,
    @SerializedName("LIP_LAYER")
    LIP_LAYER,
    @SerializedName("color")
    COLOR;

    fun isAll() = this == ALL

    fun isColor() = this == COLOR

    fun isLipGloss() = this == LIP_GLOSS

    fun isLipLayer() = this == LIP_LAYER

    fun isMask() = this == MASK
}
