/*
 * Holds the "banners" array of a banner response, null when the key is absent.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.linecorp.sodacam.android.camera.model.Banner

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class JsonBannerResult {
    @JsonFieldOption(name = "banners")
    var banners: List<Banner>? = null
}
