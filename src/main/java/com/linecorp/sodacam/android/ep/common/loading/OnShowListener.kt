package com.linecorp.sodacam.android.ep.common.loading

/**
 * Told when the loading view's aggregated visibility changes (EditLoading.onVisibilityAggregated).
 */
fun interface OnShowListener {
    fun onShow(isVisible: Boolean)
}
