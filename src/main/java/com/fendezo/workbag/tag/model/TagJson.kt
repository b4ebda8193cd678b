/*
 * Gson model holding a tag's key name, TagType and app version string.
 */
package com.fendezo.workbag.tag.model

import com.google.gson.annotations.SerializedName

data class TagJson(
    @SerializedName("keyName") val keyName: String,
    @SerializedName("type") val type: TagType,
    @SerializedName("appVersion") val appVersion: String,
)
