/*
 * Drives the photo editor's face guide view and holds the track id of the face the beauty effects
 * apply to. The track id is published through observeTrackId and kept in the companion, where
 * instance() reads the last one set (-100 while no face is chosen). Face states are the ids of
 * the faces the view lists, by index.
 */
package com.linecorp.sodacam.android.edit.beauty

import android.graphics.RectF
import android.view.View
import com.linecorp.sodacam.android.edit.EditModeType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class BeautyEffectController(private val faceGuideView: FaceGuideView) : BeautyDefaults() {

    companion object {
        private var trackId: Int = -100

        fun instance(): Int = trackId
    }

    private val trackIdSubject = BehaviorSubject.createDefault(-100)
    private var mode: EditModeType = EditModeType.DEFAULT
    private val hideRunnable = Runnable { faceGuideView.visibility = View.GONE }

    val currentTrackId: Int
        get() = trackIdSubject.value!!

    fun observeTrackId(): Observable<Int> = trackIdSubject

    fun setTrackId(trackId: Int) {
        BeautyEffectController.trackId = trackId
        trackIdSubject.onNext(trackId)
    }

    fun setImageBound(rect: RectF) {
        faceGuideView.imageBounds = rect
    }

    fun setPreviewRect(rect: RectF) {
        faceGuideView.previewRect = rect
    }

    fun getFaceState(index: Int): Int = faceGuideView.faceDataList.getOrNull(index)?.effectiveId ?: -100

    fun onFaceGuideResult(trackId: Int) {
        setTrackId(trackId)
    }

    fun setSelectedFace(trackId: Int) {
        setTrackId(trackId)
    }

    fun setMode(mode: EditModeType) {
        this.mode = mode
    }

    fun setEnabled(enabled: Boolean) {
        faceGuideView.isEnabled = enabled
        if (!enabled) setActive(false)
    }

    fun setActive(active: Boolean) {
        faceGuideView.removeCallbacks(hideRunnable)
        faceGuideView.visibility = if (active) View.VISIBLE else View.GONE
    }

    /** Shows the guide for the given time in the beauty modes; DEFAULT shows none. */
    fun showFaceGuide(durationMs: Long) {
        if (mode == EditModeType.DEFAULT) return
        setActive(true)
        faceGuideView.postDelayed(hideRunnable, durationMs)
    }

    fun setPartialMode(partial: Boolean) {
        faceGuideView.needShowSingle = partial
        faceGuideView.invalidate()
    }

    fun setFaceGuideSide(side: FaceGuideSide) {
        faceGuideView.selectedSide = side
        faceGuideView.invalidate()
    }
}
