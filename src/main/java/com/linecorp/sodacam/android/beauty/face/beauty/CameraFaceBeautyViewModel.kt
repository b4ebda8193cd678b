package com.linecorp.sodacam.android.beauty.face.beauty

import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType

import unnamed.EditConfig

class CameraFaceBeautyViewModel(beautyManager: BeautyManager) :
    AbsCameraFaceBeautyViewModel(beautyManager) {

    override val beautyList: List<Beauty>
        get() {
            // "toneup" and "skintoneup" are kept only when the device level is B or below. Every
            // other item is always kept.
            val list = beautyManager.beautyReader.findByCategory(CategoryType.BEAUTY).filter {
                !((it.keyName == "toneup" || it.keyName == "skintoneup") && !EditConfig.deviceLevel.isLevelBOrBelow())
            }

            // A null availableKeyNames returns the list unfiltered.
            return availableKeyNames?.let { keyNames ->
                list.filter { keyNames.contains(it.keyName) }
            } ?: list
        }

    override val oneDepthBeautyList: List<Beauty>
        get() = beautyList

}
