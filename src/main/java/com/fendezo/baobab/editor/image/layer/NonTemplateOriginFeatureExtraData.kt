package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

/**
 * layerType has no default and must be present in JSON; isVip falls back to false.
 */
@JsonClass(generateAdapter = true)
class NonTemplateOriginFeatureExtraData(
    @JsonFieldOption(name = "layerType")
    val layerType: String,
    override var isVip: Boolean = false,
) : BaseExtraData() {
    /** The form that names the layer by the push type it comes from (a CommandPushDetailType's arg). */
    constructor(pushType: String) : this(layerType = pushType, isVip = false)
}
