/*
 * Enumerates the download types, each bound to its exact JSON string.
 */
package com.linecorp.sodacam.android.filter.model

import com.squareup.moshi.Json

/**
 * 다운 타입
 */
enum class DownloadType {
    @Json(name = "MANUAL")
    MANUAL,

    @Json(name = "AUTO")
    AUTO
}
