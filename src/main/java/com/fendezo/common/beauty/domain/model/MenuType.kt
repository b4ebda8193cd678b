/*
 * Lists menu categories, each with a category type name that matches its Gson serialized name.
 */
package com.fendezo.common.beauty.domain.model

import com.google.gson.annotations.SerializedName

enum class MenuType constructor(val categoryTypeName: String) {
    /**
     * Empty strings also deserialize to NONE.
     */
    @SerializedName("NONE", alternate = [""])
    NONE(""),
    @SerializedName("camera")
    CAMERA("camera"),
    @SerializedName("edit_beauty")
    EDIT_BEAUTY("edit_beauty"),
    @SerializedName("edit_retouch")
    EDIT_RETOUCH("edit_retouch"),
    @SerializedName("edit_reshape")
    EDIT_RESHAPE("edit_reshape"),
    @SerializedName("main_menu")
    MAIN_MENU("main_menu"),
    @SerializedName("portrait")
    PORTRAIT("portrait"),
    /**
     * A Kotlin constant name cannot start with a digit, so the serialized name carries
     * "3d_beauty".
     */
    @SerializedName("3d_beauty")
    THREE_D_BEAUTY("3d_beauty"),
    @SerializedName("middleface")
    MIDDLE_FACE("middleface")
}
