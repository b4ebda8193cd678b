/*
 * Enumerates the content types that a filter's type field can take in JSON.
 */
package com.linecorp.sodacam.android.filter.model

import com.squareup.moshi.Json

enum class ContentType {
    @Json(name = "BUILT_IN") BUILT_IN,
    @Json(name = "SERVER") SERVER
}
