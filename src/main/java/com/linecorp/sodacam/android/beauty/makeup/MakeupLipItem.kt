/*
 * Pairs a lip makeup entry's icon resource id with its display name.
 */
package com.linecorp.sodacam.android.beauty.makeup

data class MakeupLipItem(
        val iconResId: Int,
        val name: String
)
