/*
 * Reports whether the retouch-auto beauty item list has no entries.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import unnamed.BeautyItem2 as BeautyItem

internal fun isRetouchAutoListEmpty(items: List<BeautyItem>) = items.isEmpty()
