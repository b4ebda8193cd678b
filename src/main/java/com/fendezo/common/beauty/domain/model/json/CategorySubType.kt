/*
 * Lists the sub-types a category can have, with a check method for each one.
 */
package com.fendezo.common.beauty.domain.model.json

import com.google.gson.annotations.SerializedName

enum class CategorySubType {
    /**
     * NONE has no SerializedName annotation, so Gson matches it by its constant name.
     */
    NONE,

    @SerializedName("MAKEUP_ITEM")
    MAKEUP_ITEM,

    @SerializedName("MAKEUP_SUB")
    MAKEUP_SUB,

    @SerializedName("STYLE")
    STYLE;

    fun isNone() = this == NONE
    fun isMakeupItem() = this == MAKEUP_ITEM
    fun isMakeupSubItem() = this == MAKEUP_SUB
    fun isStyle() = this == STYLE
}
