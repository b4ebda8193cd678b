package com.linecorp.sodacam.android.beauty.face.beauty

import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import unnamed.DeviceTier as EditConfig

class CameraFaceBeautyViewModel(beautyManager: BeautyManager) :
    AbsCameraFaceBeautyViewModel(beautyManager) {

    override val beautyList: List<Beauty>
        get() {
            // "toneup" and "skintoneup" are kept only when the device level is B or below. Every
            // other item is always kept.
            val list = beautyManager.beautyStore.findByCategory(CategoryType.BEAUTY).filter {
                !((it.keyName == "toneup" || it.keyName == "skintoneup") && !EditConfig.getDeviceLevel().isLevelBOrBelow)
            }

            // A null availableKeyNames returns the list unfiltered.
            return availableKeyNames?.let { keyNames ->
                list.filter { keyNames.contains(it.keyName) }
            } ?: list
        }

    override val oneDepthBeautyList: List<Beauty>
        get() = beautyList

    /**
     * The item picked in the face-ratio two-depth list, Beauty.NONE until one is picked.
     */
    private val selected2DepthItemSubject: BehaviorSubject<Beauty> = BehaviorSubject.createDefault(Beauty.NONE)
    val onSelected2DepthItem: Observable<Beauty> = selected2DepthItemSubject

    private val _isSliderTracking: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    override val isSliderTracking: Observable<Boolean> = _isSliderTracking

    fun getSelected2DepthItem(): Beauty = selected2DepthItemSubject.value ?: Beauty.NONE

    fun select2DepthItem(beauty: Beauty) {
        selected2DepthItemSubject.onNext(beauty)
    }

    fun onStopTrackingTouch() {
        _isSliderTracking.onNext(false)
    }


    /**
     * Puts the two-depth selection back to its initial Beauty.NONE.
     */
    fun selectInitBeauty() {
        select2DepthItem(Beauty.NONE)
    }
}
