package com.fendezo.common.beauty.domain.model.json

/**
 * The three beauty files of one locale and location as read: the beauty items, the location's beauty
 * meta (camera or editor list) and the makeup items. BeautyOverviewMapper turns them into a BeautyOverview.
 */
class BeautyOverviewJson(
    var beauty: BeautyDataJson,
    var beautyMeta: BeautyMetaDataJson,
    var makeup: MakeupDataJson
)
