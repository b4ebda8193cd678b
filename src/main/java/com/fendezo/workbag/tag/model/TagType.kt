/*
 * Three tag kinds, each bound by Gson to the JSON string in its annotation.
 */
package com.fendezo.workbag.tag.model

import com.google.gson.annotations.SerializedName

enum class TagType {
    @SerializedName("update")
    UPDATE,

    @SerializedName("installAndUpdate")
    INSTALL_AND_UPDATE,

    @SerializedName("install")
    INSTALL,
}
