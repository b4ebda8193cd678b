package com.linecorp.sodacam.android.beauty.face.beauty

import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.Beauty2DepthType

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
     * The face-ratio two-depth list a scheme asked to open (its item is selected first), kept
     * until the fragment opens it and calls clearScheme; NONE when no request is pending.
     */
    private val _open2DepthListByScheme = BehaviorSubject.createDefault(Beauty2DepthInfo(Beauty2DepthType.NONE, false))
    val open2DepthListByScheme: Observable<Beauty2DepthInfo> = _open2DepthListByScheme

    fun clearScheme() {
        _open2DepthListByScheme.onNext(Beauty2DepthInfo(Beauty2DepthType.NONE, false))
    }

    /** A scheme key of a face-ratio item selects it in the two-depth list and asks to open that list. */
    override fun applyScheme(beautyKeyName: String) {
        val item = get2DepthCategoryTypes().flatMap { get2DepthBeautyList(it) }
            .firstOrNull { it.keyName.equals(beautyKeyName, true) }
            ?: return super.applyScheme(beautyKeyName)
        select2DepthItem(item)
        _open2DepthListByScheme.onNext(Beauty2DepthInfo(Beauty2DepthType.FACE_RATIO, true))
    }

    /** The categories of the face-ratio two-depth list: the middle-face (face ratio) beauties. */
    fun get2DepthCategoryTypes(): List<CategoryType> = listOf(CategoryType.MIDDLE_FACE)

    fun get2DepthBeautyList(categoryType: CategoryType): List<Beauty> =
        beautyManager.beautyStore.findByCategory(categoryType)

    fun create2DepthBeautyItemList(categoryType: CategoryType): List<FaceBeautyListItem> =
        get2DepthBeautyList(categoryType).map {
            FaceBeautyListItem(
                beauty = it,
                selected = it.id == getSelected2DepthItem().id,
                isDefault = getPower(it) == 0.0f,
                enabled = isEnabled(it)
            )
        }

    /**
     * Puts the two-depth selection back to its initial Beauty.NONE.
     */
    fun selectInitBeauty() {
        select2DepthItem(Beauty.NONE)
    }
}
