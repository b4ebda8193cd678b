/*
 * Gallery view model that lists only MIDDLE_FACE items, with no filtering or tone-up swap, and
 * reports slider dragging as a stream that starts at false.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import io.reactivex.Observable as EventStream
import unnamed.StateSubject

class GalleryMiddleFaceBeautyViewModel(beautyManager: BeautyManager)
    : GalleryFaceSkinViewModel(beautyManager) {

    /**
     * Set to true and false by the touch start and stop handlers below.
     */
    private val _isSliderTracking = StateSubject.createDefault(false)
    val isSliderTracking: EventStream<Boolean> = _isSliderTracking

    override val beautyList: List<Beauty>
        get() = beautyManager.container.beautyMap[CategoryType.MIDDLE_FACE] ?: emptyList()

    fun onStartTrackingTouch() {
        _isSliderTracking.onNext(true)
    }

    fun onStopTrackingTouch() {
        _isSliderTracking.onNext(false)
    }
}
