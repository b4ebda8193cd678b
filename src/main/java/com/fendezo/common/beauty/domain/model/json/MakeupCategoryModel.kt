/*
 * Maps one makeup category from Gson JSON, reading the key type into makeupType. Missing optional
 * keys fall back to empty collections, CategorySubType.NONE and false, and assetIds never returns
 * null.
 */
package com.fendezo.common.beauty.domain.model.json

import com.google.gson.annotations.SerializedName

data class MakeupCategoryModel(
    @SerializedName("modified")
    val modified: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("id")
    val id: Long,
    @SerializedName("type")
    val makeupType: String,
    @SerializedName("assetIds")
    val _assetIds: List<Long>? = emptyList(),
    @SerializedName("subType")
    val subType: CategorySubType = CategorySubType.NONE,
    @SerializedName("defaultCategory")
    val defaultCategory: Boolean = false,
    @SerializedName("additionalInfo")
    val additionalInfo: Map<String, String> = emptyMap(),
) {
    /**
     * Lets Gson start from the Kotlin defaults when keys are missing from the JSON.
     */
    private constructor() : this(0L, "", 0L, "")

    /**
     * A null in _assetIds, such as from an explicit JSON null, reads here as an empty list.
     */
    val assetIds: List<Long>
        get() = _assetIds ?: emptyList()
}
