/*
 * Immutable value that bundles two feature flags with a recycler view's enabled state and alpha.
 */
package com.linecorp.sodacam.android.beauty

data class BeautyEnableState(
    val enableDistortion: Boolean,
    val enableSkinBeauty: Boolean,
    val isRecyclerViewEnabled: Boolean,
    val recyclerViewAlpha: Float
)
