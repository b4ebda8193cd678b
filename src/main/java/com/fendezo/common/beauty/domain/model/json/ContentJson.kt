/*
 * Describes one content item as a mutable UI model: its id and key, distortion, lip mask and
 * eyelash settings, makeup layers, VIP flag, and where its resources are stored.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.ContentType
import com.fendezo.common.beauty.domain.model.EyelashesType
import com.fendezo.common.beauty.domain.model.LipMaskType
import com.fendezo.common.beauty.domain.model.ResourceType
import com.fendezo.common.beauty.domain.model.UiModel

/**
 * Every field except id and keyName is nullable, so code that reads it must handle missing values.
 */
class ContentJson(
    var id: Long,
    var keyName: String,
    var distortionName: String?,
    var lipMaskType: LipMaskType?,
    var contentType: ContentType?,
    var beautyMark: BeautyMarkJson?,
    var eyelashesType: EyelashesType?,
    var layers: List<ContentLayerJson>?,
    var isVipOnly: Boolean?,
    var resourcePath: String?,
    var baseDir: String?,
    var resourceType: ResourceType?,
) : UiModel()
