/*
 * Matches ContentJson for downloaded content, except that a makeupType string replaces keyName and
 * there is no resourceType field.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.ContentType
import com.fendezo.common.beauty.domain.model.EyelashesType
import com.fendezo.common.beauty.domain.model.LipMaskType
import com.fendezo.common.beauty.domain.model.UiModel

/**
 * Only id and makeupType are non-null; every other field may be missing.
 */
class DownloadedContentJson(
    var id: Long,
    var makeupType: String,
    var distortionName: String?,
    var lipMaskType: LipMaskType?,
    var contentType: ContentType?,
    var beautyMark: BeautyMarkJson?,
    var eyelashesType: EyelashesType?,
    var layers: List<ContentLayerJson>?,
    var isVipOnly: Boolean?,
    var resourcePath: String?,
    var baseDir: String?
) : UiModel()
