/*
 * Shared fields for beauty item JSON entries parsed with Gson; every property has a default, so
 * subclasses can call a no-argument constructor.
 */
package com.fendezo.common.beauty.domain.model.json

import com.google.gson.annotations.SerializedName
import com.fendezo.common.beauty.domain.model.UiModel

/**
 * Both intensity ratios are read from the plain key or from its _android variant.
 */
open class BeautyBaseJson(
    var keyName: String = "",

    var nclickId: Long = 0L,

    var defaultValue: Float? = null,

    @SerializedName(value = "intensityRatio", alternate = ["intensityRatio_android"])
    var intensityRatio: Float? = null,

    @SerializedName(value = "minIntensityRatio", alternate = ["minIntensityRatio_android"])
    var minIntensityRatio: Float? = null,

    var distortionName: String? = null,

    var prefix: String? = null,

    var partialOptions: String? = null
) : UiModel()
