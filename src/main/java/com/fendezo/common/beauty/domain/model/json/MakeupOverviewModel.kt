package com.fendezo.common.beauty.domain.model.json

import com.google.gson.annotations.SerializedName

/**
 * The no-arg constructor lets Gson start from these defaults when keys are missing from the JSON.
 */
data class MakeupOverviewModel(
    @SerializedName("assets")
    val assets: List<MakeupContentModel> = emptyList(),
    @SerializedName("categories")
    val categories: List<MakeupCategoryModel> = emptyList(),
    @SerializedName("cdnPrefix")
    val cdnPrefix: String
) {
    private constructor() : this(cdnPrefix = "")
}
