package com.linecorp.sodacam.android.beauty

/**
 * Which second-depth beauty list is meant and whether it is shown.
 * title (a text) or titleRes (a string resource) names the list when it has a title; null and 0
 * mean none.
 */
data class Beauty2DepthInfo(
    val type: Beauty2DepthType,
    val isVisible: Boolean,
    val title: String? = null,
    val titleRes: Int = 0
)
