/*
 * Gallery entry with image and title strings, both defaulting to empty.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class StoreItemGallery (val image: String = "",
                             val title: String = "")
