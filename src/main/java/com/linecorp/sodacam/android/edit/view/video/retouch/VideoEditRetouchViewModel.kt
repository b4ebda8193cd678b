package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.brush.CommonBrushSize
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import unnamed.DurationFormatter
import unnamed.FaceDataItem
import unnamed.RetouchItem

@StabilityInferred(parameters = 0)
class VideoEditRetouchViewModel : ViewModel() {
    var faceDetectionDone = false
    var faceDetector: FaceDataItem? = null
    var brushActive = false
    var modified = false
    var brushSize: CommonBrushSize = CommonBrushSize.SIZE3

    val playbackTimeLiveData = MutableLiveData<String>()

    var faceDetectResult = FaceDetectResult.LOADING
        private set
    /**
     * Seeded with LOADING so new observers receive a state immediately.
     */
    private val mutableFaceDetectResultLiveData = MutableLiveData(faceDetectResult)
    val faceDetectResultLiveData: LiveData<FaceDetectResult> = mutableFaceDetectResultLiveData

    /**
     * Captures modified and brushSize at call time.
     */
    fun createClickLog(): NClickFeature =
        NClickFeature.VideoReshape(
            usedRetouch = modified,
            brushSize = brushSize,
        )

    /**
     * postValue allows calls off the main thread, but rapid posts may collapse into the latest
     * value.
     */
    fun postPlaybackTime(timeMs: Long) {
        playbackTimeLiveData.postValue(DurationFormatter.formatMillis(timeMs))
    }

    /**
     * Setting value directly requires the main thread. The field and the LiveData are updated
     * together so they stay in step.
     */
    fun updateFaceDetectResult(detectResult: FaceDetectResult) {
        faceDetectResult = detectResult
        mutableFaceDetectResultLiveData.value = detectResult
    }

    // The members below are the ones the retouch fragment and its helpers call.
    private var editing = false
    private var processing = false
    private var undoEnabled = false
    private var vipTooltipShown = false
    private var selectedFaceItem: RetouchItem? = null
    var currentTimeMs = 0L
        private set

    /** The screen's title line shows the playback time that the player handler posts. */
    fun getTitleText(): LiveData<String> = playbackTimeLiveData

    fun getFaceDetectResult(): LiveData<FaceDetectResult> = faceDetectResultLiveData

    fun faceDetectResultState(): LiveData<FaceDetectResult> = faceDetectResultLiveData

    fun currentFaceDetectResult(): FaceDetectResult = faceDetectResult

    fun setFaceDetectResult(detectResult: FaceDetectResult) = updateFaceDetectResult(detectResult)

    /** A finished detection (success or not) opens the editing session that release closes. */
    fun setDetectFinished(finished: Boolean) {
        faceDetectionDone = finished
        if (finished) editing = true
    }

    fun setEditing(editing: Boolean) {
        this.editing = editing
    }

    fun isEditing(): Boolean = editing

    fun setProcessing(processing: Boolean) {
        this.processing = processing
    }

    /** The screen may close once detection has finished and no apply is running. */
    fun canFinish(): Boolean = faceDetectionDone && !processing

    fun setUndoEnabled(enabled: Boolean) {
        undoEnabled = enabled
        if (enabled) modified = true
    }

    fun setVipTooltipShown(shown: Boolean) {
        vipTooltipShown = shown
    }

    /** The no-face guide stays hidden while the VIP tooltip is up. */
    fun isGuideSuppressed(): Boolean = vipTooltipShown

    fun getSelectedFaceItem(): RetouchItem? = selectedFaceItem

    fun selectFaceItem(item: RetouchItem?) {
        selectedFaceItem = item
    }

    fun setCurrentTime(timeMs: Long) {
        currentTimeMs = timeMs
        postPlaybackTime(timeMs)
    }

    /** The click log of this retouch, in the form the editor's edit listener takes. */
    fun getClickEvent(): EPNClickEvent = EPNClickEvent.VideoReshape(usedRetouch = modified, brushSize = brushSize)
}
