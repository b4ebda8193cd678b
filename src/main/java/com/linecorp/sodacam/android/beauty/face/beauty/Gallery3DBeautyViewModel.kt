/*
 * Points the face skin gallery model at the 3D beauty category. It builds a rounded key=percent
 * tracking string from the non-zero powers, publishes whether a slider is being dragged, and
 * records whether the 3D tab was shown.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import kotlin.math.roundToInt

class Gallery3DBeautyViewModel(
    beautyManager: BeautyManager
) : GalleryFaceSkinViewModel(beautyManager) {
    override val beautyList: List<Beauty>
        get() = beautyManager.container.beautyMap[CategoryType.THREE_D_BEAUTY] ?: emptyList()

    override fun buildNClickValue(): String {
        // A power of 0.42 becomes keyName=42. Zero powers are dropped and the remaining entries
        // are joined with &.
        return getSortedBeautyMap().values.filter { it.second != 0f }.joinToString("&") { pair ->
            "${pair.first.keyName}=${(pair.second * 100).roundToInt()}"
        }
    }

    /**
     * Starts false; onStartTrackingTouch and onStopTrackingTouch flip it.
     */
    private val _isSliderTracking = BehaviorSubject.createDefault(false)
    val isSliderTracking: Observable<Boolean>
        get() = _isSliderTracking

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
