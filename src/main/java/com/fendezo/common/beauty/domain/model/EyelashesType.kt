/*
 * Eyelash kinds; Gson reads and writes TYPE_3D as "3D".
 */
package com.fendezo.common.beauty.domain.model

import com.google.gson.annotations.SerializedName

enum class EyelashesType {

    @SerializedName("DEFAULT")
    DEFAULT,

    @SerializedName("3D")
    TYPE_3D
}
