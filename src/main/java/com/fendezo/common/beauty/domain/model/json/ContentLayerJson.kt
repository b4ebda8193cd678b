/*
 * One content layer: resource path, intensity ratio, blend mode and color, all optional.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.BlendType

class ContentLayerJson(
    var resourcePath: String?,
    var intensityRatio: Float?,
    var blendType: BlendType?,
    var color: String?
)
