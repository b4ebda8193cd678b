package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass as JsonModel

/**
 * The defaults apply when a key is absent from the JSON.
 */
@JsonModel(generateAdapter = true)
data class StoreMainModel(
        val cdnPrefix: String = "",
        val groups: List<StoreGroup> = emptyList()
) {
    /** The groups the store home lists: every group the store answer carries, in its order. */
    val popularGroups: List<StoreGroup>
        get() = groups
}
