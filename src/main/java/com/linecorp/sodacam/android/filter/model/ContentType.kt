package com.linecorp.sodacam.android.filter.model

import unnamed.Json

enum class ContentType {
    @Json(name = "BUILT_IN") BUILT_IN,
    @Json(name = "SERVER") SERVER
}
