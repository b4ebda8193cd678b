/*
 * Lists category kinds, each with a categoryName that matches its Gson serialized name. Predicates
 * group related kinds, and a companion lookup turns a name string back into a kind.
 */
package com.fendezo.common.beauty.domain.model

import com.google.gson.annotations.SerializedName

enum class CategoryType(val categoryName: String) {

    /**
     * The alternate name lets Gson read either "NONE" or an empty string as NONE. Its categoryName
     * is empty, so it is written as "NONE" but findByCategoryName matches it on "".
     */
    @SerializedName(value = "NONE", alternate = [""])
    NONE(""),

    @SerializedName(value = "face_shape")
    FACE_SHAPE("face_shape"),

    @SerializedName(value = "beauty")
    BEAUTY("beauty"),

    @SerializedName(value = "advanced_beauty")
    ADVANCED_BEAUTY("advanced_beauty"),

    @SerializedName(value = "beauty_makeup")
    MAKEUP("beauty_makeup"),

    @SerializedName(value = "beauty_skintone")
    BEAUTY_SKINTONE("beauty_skintone"),

    @SerializedName(value = "beauty_eyelight")
    BEAUTY_EYELIGHT("beauty_eyelight"),

    @SerializedName(value = "skintone")
    SKINTONE("skintone"),

    @SerializedName(value = "eyelight")
    EYELIGHT("eyelight"),

    @SerializedName(value = "skin")
    SKIN("skin"),

    @SerializedName(value = "tone")
    TONE("tone"),

    @SerializedName(value = "detail")
    DETAIL("detail"),

    @SerializedName(value = "skin_manual")
    SKIN_MANUAL("skin_manual"),

    @SerializedName(value = "face")
    FACE("face"),

    @SerializedName(value = "eyes")
    EYES("eyes"),

    @SerializedName(value = "eyebrows")
    EYEBROWS("eyebrows"),

    @SerializedName(value = "nose")
    NOSE("nose"),

    @SerializedName(value = "lips")
    LIPS("lips"),

    @SerializedName(value = "portrait")
    PORTRAIT("portrait"),

    /**
     * This kind uses "makeup", which is distinct from MAKEUP, whose name is "beauty_makeup".
     */
    @SerializedName(value = "makeup")
    MAKEUP_CATEGORY("makeup"),

    @SerializedName(value = "3d_nose")
    THREE_D_NOSE("3d_nose"),

    @SerializedName(value = "3d_beauty")
    THREE_D_BEAUTY("3d_beauty"),

    @SerializedName(value = "middleface")
    MIDDLE_FACE("middleface");

    fun isEyeLight(): Boolean {
        // Both the beauty-prefixed and the plain eyelight kinds count as eye light; isSkinTone
        // pairs the two skintone kinds in the same way.
        return this == BEAUTY_EYELIGHT || this == EYELIGHT
    }

    fun isFaceShape(): Boolean {
        return this == FACE_SHAPE
    }

    fun isNone(): Boolean {
        return this == NONE
    }

    fun isReshape(): Boolean {
        // Only these five kinds count as reshape; FACE_SHAPE, THREE_D_NOSE and MIDDLE_FACE do not.
        return this == FACE || this == EYES || this == EYEBROWS || this == NOSE || this == LIPS
    }

    fun isSkinTone(): Boolean {
        return this == BEAUTY_SKINTONE || this == SKINTONE
    }

    companion object {
        fun findByCategoryName(categoryName: String): CategoryType {
            // Does a linear scan with exact, case-sensitive comparison. An unknown name such as
            // "Face" returns NONE instead of throwing.
            return values().find { categoryName == it.categoryName } ?: NONE
        }
    }


}
