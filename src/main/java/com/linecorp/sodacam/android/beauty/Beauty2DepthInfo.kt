package com.linecorp.sodacam.android.beauty

/**
 * Which second-depth beauty list is meant and whether it is shown.
 */
data class Beauty2DepthInfo(
    val type: Beauty2DepthType,
    val isVisible: Boolean
)
