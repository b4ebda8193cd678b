package com.linecorp.sodacam.android.splash.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

/**
 * pbo has no default; the other four fall back to null when absent.
 */
@JsonClass(generateAdapter = true)
data class DeviceInfoData (
    @JsonFieldOption(name = "pbo") val pbo: String?,
    @JsonFieldOption(name = "camera2")var camera2: String? = null,
    @JsonFieldOption(name = "highResolution")var highResolution: String? = null,
    @JsonFieldOption(name = "samsungSdk")var samsungSdk: String? = null,
    @JsonFieldOption(name = "blockedStyles")var blockedStyles: String? = null
)
