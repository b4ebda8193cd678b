/*
 * Three search scopes, each read and written as its @Json name.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json

enum class TextSearchType {
    @Json(name = "CAPTION")
    CAPTION,

    @Json(name = "FONT")
    FONT,

    @Json(name = "ALL")
    ALL,
}
