/*
 * Describes one sub-content: its id, key, blend type, intensity, paths, color, VIP flag and
 * layers. Every field except id and keyName is nullable.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.BlendType
import com.fendezo.common.beauty.domain.model.ContentType
import com.fendezo.common.beauty.domain.model.UiModel

class SubContentJson(
    var id: Long,
    var keyName: String,
    var blendType: BlendType?,
    var intensityRatio: Float?,
    var resourcePath: String?,
    var additionalPath: String?,
    var contentType: ContentType?,
    var color: String?,
    var isVipOnly: Boolean?,
    var layers: List<ContentLayerJson>?
): UiModel()
