/*
 * Gson model wrapping one TagListJson read from the "tagList" key.
 */
package com.fendezo.workbag.tag.model

import com.google.gson.annotations.SerializedName

data class TagDataJson(
    @SerializedName("tagList") val tagList: TagListJson,
)
