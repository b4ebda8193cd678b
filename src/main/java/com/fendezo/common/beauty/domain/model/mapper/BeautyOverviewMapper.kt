package com.fendezo.common.beauty.domain.model.mapper

import com.fendezo.common.beauty.domain.model.BeautyOverview
import com.fendezo.common.beauty.domain.model.json.BeautyOverviewJson

/**
 * Maps the read overview files the same way BeautyOverviewLoader.loadAllOverviews maps its three
 * contents: info from the beauty data, beauty from data plus meta, makeup from its own file.
 */
object BeautyOverviewMapper {
    fun map(json: BeautyOverviewJson): BeautyOverview {
        return BeautyOverview().apply {
            beautyInfo = BeautyInfoMapper.map(json.beauty)
            beauty = BeautyMapper.map(json.beauty, json.beautyMeta)
            makeup = MakeupMapper.map(json.makeup)
        }
    }
}
