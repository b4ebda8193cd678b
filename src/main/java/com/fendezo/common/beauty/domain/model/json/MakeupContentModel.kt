/*
 * Describes one makeup asset as Gson reads it from JSON, with each property bound to the key named
 * in its SerializedName annotation. MakeupOverviewModel holds a list of these under its assets
 * key.
 */
package com.fendezo.common.beauty.domain.model.json

import com.google.gson.annotations.SerializedName

/**
 * Nullable types mark the string keys this model lets be null. The Long, Int and Boolean fields,
 * including both end-date values, are non-null primitives.
 */
data class MakeupContentModel(
        @SerializedName("modified")
        val modified: Long,
        @SerializedName("version")
        val version: Int,
        @SerializedName("types")
        val types: List<String>,
        @SerializedName("defaultAssetType")
        val defaultAssetType: String?,
        @SerializedName("brushType")
        val brushType: String?,
        @SerializedName("mosaicType")
        val mosaicType: String?,
        @SerializedName("thumbnail")
        val thumbnail: String?,
        @SerializedName("newmarkEndDate")
        val newmarkEndDate: Long,
        @SerializedName("hotmarkEndDate")
        val hotmarkEndDate: Long,
        @SerializedName("thumbnailColor")
        val thumbnailColor: String?,
        @SerializedName("name")
        val name: String = "",
        @SerializedName("downloadType")
        val downloadType: String?,
        @SerializedName("id")
        val id: Long,
        @SerializedName("provider")
        val provider: String?,
        @SerializedName("showOnlyOnAssetStore")
        val showOnlyOnAssetStore: Boolean
)
