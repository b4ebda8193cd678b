/*
 * Drives the advanced beauty list, which has a three-dimensional nose list beneath the advanced
 * category. Views read behavior subjects that hold the selected nose item, the pending request to
 * open the nose list and whether the slider is being dragged. Power changes for the selected nose
 * item are written to the power repository and the content resolver. A scheme key name is matched
 * first against the advanced one-depth items, then against the nose items.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType

import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.Beauty2DepthType

import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

private val NO_2DEPTH_REQUEST = Beauty2DepthInfo(Beauty2DepthType.NONE, false)

class CameraAdvancedBeautyViewModel(beautyManager: BeautyManager) :
    AbsCameraFaceBeautyViewModel(beautyManager) {

    // Declared above init, so it already holds Beauty.NONE when the power subscription's filter
    // reads it.
    private val selectedNoseItem: we0<Beauty> =
        we0.createDefault(Beauty.NONE)
    val onSelectedNoseItem: l08<Beauty> = selectedNoseItem

    /**
     * The two-depth list a scheme asked to open (the nose list), kept until the fragment opens it
     * and calls clearScheme; NONE when no request is pending.
     */
    private val _open2DepthList = we0.createDefault(NO_2DEPTH_REQUEST)
    val open2DepthList: l08<Beauty2DepthInfo> = _open2DepthList

    /** The scheme's two-depth request has been handled. */
    fun clearScheme() {
        _open2DepthList.onNext(NO_2DEPTH_REQUEST)
    }

    private val _isSliderTracking: we0<Boolean> = we0.createDefault(false)
    override val isSliderTracking: l08<Boolean> = _isSliderTracking

    // Acts only on power changes whose beauty id matches the selected nose item. Each match is
    // stored for the current track in powerRepository, then applied through the content resolver
    // as the weight from convertInternalPowerWeight. The subscription is added to
    // compositeDisposable.
    init {
        compositeDisposable.add(
            onChangedPower.filter {
                selectedNoseItem.getValue()?.let { beauty ->
                    it.first.id == beauty.id
                } ?: false
            }.subscribe {
                powerRepository.setPower(currentTrackId, it.first.id, it.second.toFloat())
                beautyManager.contentResolver.setBeautyWeightAt(
                    currentTrackId,
                    it.first,
                    convertInternalPowerWeight(it.first, it.second.toFloat())
                )
            }
        )
    }

    // Key names match case-insensitively. A one-depth key that names a skin beauty in AI skin mode
    // only scrolls the list, and any other one-depth key is either selected or opens the nose
    // list. A key found in neither list does nothing.
    override fun applyScheme(beautyKeyName: String) {
        // Should know whether option item or list group title.
        var beauty = oneDepthBeautyList.firstOrNull { it.keyName.equals(beautyKeyName, true) }
        if (beauty != null) {
            // group title
            if (isAiSkinMode() && AiSkinViewModel.isSkinBeauty(beauty)) {
                scrollList.onNext(beauty)
                return
            }
            // Keys ending with "menu" open the second-depth list instead of being selected.
            if (beauty.keyName.endsWith("menu")) {
                _open2DepthList.onNext(Beauty2DepthInfo(Beauty2DepthType.THREE_D_NOSE, true))
            } else {
                selectedItem.onNext(beauty)
            }
        } else {
            // option item
            beauty = noseBeautyList.firstOrNull { it.keyName.equals(beautyKeyName, true) }
            // The selection is emitted before the open request, so a subscriber to open2DepthList
            // can already read the chosen item from getSelectedNoseItem.
            beauty?.let {
                selectedNoseItem.onNext(it)
                _open2DepthList.onNext(Beauty2DepthInfo(Beauty2DepthType.THREE_D_NOSE, true))
            }
        }
    }

    // Matches case-insensitively, like applyScheme, so a true result means applyScheme will act on
    // the key.
    fun contains(beautyKeyName: String): Boolean =
        oneDepthBeautyList.any {
            it.keyName.equals(beautyKeyName, true)
        } || noseBeautyList.any {
            it.keyName.equals(beautyKeyName, true)
        }

    fun createNoseBeautyItemList(): List<FaceBeautyListItem> {
        return noseBeautyList.map {
            FaceBeautyListItem(
                beauty = it,
                selected = isNoseSelected(it),
                isDefault = getPower(it) == 0.0f,
                enabled = isEnabled(it)
            )
        }
    }

    // Lists the advanced items followed by the nose items. When availableKeyNames is non-null,
    // only items whose key name is exactly in it remain; this check is case-sensitive, unlike the
    // scheme lookup.
    override val beautyList: List<Beauty>
        get() {
            val list = beautyManager.beautyStore.findByCategory(CategoryType.ADVANCED_BEAUTY)
                .toMutableList()
            list.addAll(noseBeautyList)

            return availableKeyNames?.let { keyNames ->
                list.filter { keyNames.contains(it.keyName) }
            } ?: list
        }

    override val oneDepthBeautyList: List<Beauty>
        get() = beautyManager.beautyStore.findByCategory(CategoryType.ADVANCED_BEAUTY)

    private val noseBeautyList: List<Beauty>
        get() = beautyManager.beautyStore.findByCategory(CategoryType.THREE_D_NOSE)

    private fun isNoseSelected(beauty: Beauty) =
        selectedNoseItem.getValue()?.let { beauty.id == it.id } ?: false

    // The nose menu row counts as default only when every nose item has zero power. With no nose
    // items at all, all() returns true.
    override fun isDefault(beauty: Beauty): Boolean {
        return if (beauty.keyName == "nose_menu") {
            noseBeautyList.all {
                getPower(it) == 0.0f
            }
        } else {
            super.isDefault(beauty)
        }
    }

    fun getSelectedNoseItem(): Beauty = selectedNoseItem.getValue() ?: Beauty.NONE

    fun selectNoseItem(item: FaceBeautyListItem) {
        selectedNoseItem.onNext(item.beauty)
    }

    fun onStartTrackingTouch() {
        _isSliderTracking.onNext(true)
    }

    fun onStopTrackingTouch() {
        _isSliderTracking.onNext(false)
    }

    fun set3BeautyTabShown(isShown: Boolean) {
        beautyManager.contentResolver.setBeauty3DTabShown(isShown)
    }

}
