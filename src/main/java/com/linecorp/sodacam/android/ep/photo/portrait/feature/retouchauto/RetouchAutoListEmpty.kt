package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import com.linecorp.sodacam.android.beauty.BeautyItem

/**
 * True only when there are no beauty items to show.
 */
internal fun isRetouchAutoListEmpty(items: List<BeautyItem>) = items.isEmpty()
