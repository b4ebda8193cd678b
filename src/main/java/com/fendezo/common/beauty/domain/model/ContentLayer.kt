package com.fendezo.common.beauty.domain.model

/**
 * One layer of a makeup content: its resource, how strongly it is applied, how it blends and its colour.
 */
class ContentLayer {
    var resourcePath: String = ""
    var intensityRatio: Float = 1f
    var blendType: BlendType = BlendType.NORMAL
    var color: String = ""
}
