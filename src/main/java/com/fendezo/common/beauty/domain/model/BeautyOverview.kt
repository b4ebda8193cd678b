/*
 * Bundles info, beauty and makeup data; isEmpty ignores beautyInfo. NULL is one shared empty
 * instance.
 */
package com.fendezo.common.beauty.domain.model

import com.fendezo.common.beauty.domain.model.info.BeautyInfoData

class BeautyOverview {
    var beautyInfo = BeautyInfoData()
    var beauty = BeautyData()
    var makeup = MakeupData()

    fun isEmpty() = beauty.isEmpty() && makeup.isEmpty

    companion object {
        val NULL = BeautyOverview()
    }
}
