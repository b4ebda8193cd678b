package com.fendezo.common.beauty.domain.model.json

import com.google.gson.annotations.SerializedName

/**
 * Without a no-arg constructor, Gson leaves missing lists null despite these defaults.
 */
data class MakeupOverviewModel(
    @SerializedName("assets")
    val assets: List<MakeupContentModel> = emptyList(),
    @SerializedName("categories")
    val categories: List<MakeupCategoryModel> = emptyList(),
    @SerializedName("cdnPrefix")
    val cdnPrefix: String
)
