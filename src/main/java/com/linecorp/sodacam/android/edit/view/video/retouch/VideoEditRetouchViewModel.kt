package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.brush.CommonBrushSize
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import unnamed.DurationFormatter
import unnamed.FaceDataItem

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
}
