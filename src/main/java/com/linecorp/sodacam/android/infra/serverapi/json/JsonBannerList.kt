/*
 * Holds the banner response's top-level "result" object, null until set.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class JsonBannerList {
    @JsonFieldOption(name = "result")
    var result: JsonBannerResult? = null
}
