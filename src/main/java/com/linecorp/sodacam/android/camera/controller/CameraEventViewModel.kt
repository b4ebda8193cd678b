package com.linecorp.sodacam.android.camera.controller

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.record.model.VideoModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.style.model.StyleItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.HighResolutionData

/**
 * Camera events shared by the take controller, the take fragment and its layers. Names that mean
 * the same event (camera opened/ready, take completed/ended, filter or style list shown/overlay
 * opened) read the same subject.
 */
class CameraEventViewModel : ViewModel() {

    class CaptureEvent(val bitmap: Bitmap, val metadata: HighResolutionData?, val isFlipped: Boolean)

    class FilterSelectEvent(
        val filterModel: SodaFilterListModel,
        val fromUser: Boolean,
        val closeMoreLayer: Boolean,
        val showFilterName: Boolean
    )

    private val cameraOpenedSubject = PublishSubject.create<Unit>()
    private val cameraErrorSubject = PublishSubject.create<Unit>()
    private val cameraClosedSubject = PublishSubject.create<Unit>()
    private val resumeSubject = PublishSubject.create<Unit>()
    private val previewVisibleSubject = BehaviorSubject.create<Boolean>()
    private val viewReadySubject = PublishSubject.create<Unit>()
    private val cameraEventSubject = PublishSubject.create<Unit>()
    private val shutterEnabledSubject = BehaviorSubject.create<Boolean>()
    private val flashChangedSubject = PublishSubject.create<Unit>()
    private val captureRequestedSubject = PublishSubject.create<Unit>()
    private val recordRequestedSubject = PublishSubject.create<Unit>()
    private val takeStartedSubject = PublishSubject.create<Unit>()
    private val takeCompletedSubject = PublishSubject.create<Unit>()
    private val captureFailedSubject = PublishSubject.create<Unit>()
    private val confirmSubject = PublishSubject.create<CaptureEvent>()
    private val photoSavedSubject = PublishSubject.create<PhotoSaveResult>()
    private val timerRunningSubject = BehaviorSubject.create<Boolean>()
    private val timerCountSubject = BehaviorSubject.create<Int>()
    private val recordingSubject = BehaviorSubject.create<Boolean>()
    private val recordingTimeSubject = PublishSubject.create<Long>()
    private val videoModelSubject = PublishSubject.create<VideoModel>()
    private val videoSavedSubject = PublishSubject.create<Unit>()
    private val overlayOpenedSubject = PublishSubject.create<Unit>()
    private val overlayClosedSubject = PublishSubject.create<Unit>()
    private val filterChangedSubject = PublishSubject.create<Int>()
    private val hideLayerSubject = PublishSubject.create<Unit>()
    private val showLayerSubject = PublishSubject.create<Unit>()
    private val eventEnterSubject = PublishSubject.create<Unit>()
    private val eventExitSubject = PublishSubject.create<Unit>()
    private val eventRefreshSubject = PublishSubject.create<Unit>()
    private val eventStyleSelectSubject = PublishSubject.create<StyleItem>()
    private val previewTapSubject = PublishSubject.create<Unit>()
    private val swipeSubject = PublishSubject.create<Boolean>()
    private val eventSeekBarSubject = PublishSubject.create<Int>()
    private val eventResetSubject = PublishSubject.create<Unit>()
    private val eventCloseSubject = PublishSubject.create<Unit>()

    fun onCameraOpened() = cameraOpenedSubject.onNext(Unit)
    fun observeCameraOpened(): Observable<Unit> = cameraOpenedSubject
    fun observeCameraReady(): Observable<Unit> = cameraOpenedSubject
    fun onCameraOpenFailed() = cameraErrorSubject.onNext(Unit)
    fun observeCameraError(): Observable<Unit> = cameraErrorSubject
    fun observeCameraClosed(): Observable<Unit> = cameraClosedSubject
    fun observeResume(): Observable<Unit> = resumeSubject
    fun onPreviewResumed() {
        previewVisibleSubject.onNext(true)
        resumeSubject.onNext(Unit)
    }
    fun observePreviewVisible(): Observable<Boolean> = previewVisibleSubject
    fun onViewReady() = viewReadySubject.onNext(Unit)
    fun observeCameraEvent(): Observable<Unit> = cameraEventSubject

    fun setShutterEnabled(enabled: Boolean) = shutterEnabledSubject.onNext(enabled)
    fun notifyFlashChanged() = flashChangedSubject.onNext(Unit)
    fun observeCaptureRequested(): Observable<Unit> = captureRequestedSubject
    fun observeRecordRequested(): Observable<Unit> = recordRequestedSubject
    fun observeTakeStarted(): Observable<Unit> = takeStartedSubject

    /** The render view started capturing the picture (the take has started). */
    fun onCaptureStart() = takeStartedSubject.onNext(Unit)

    /** The render view's capture was cancelled: the capture failed. */
    fun onCaptureCancel() = captureFailedSubject.onNext(Unit)

    /** The confirm screen and a saved photo both end the take. */
    fun showConfirm(bitmap: Bitmap, highResolutionData: HighResolutionData?, isFlipped: Boolean) {
        confirmSubject.onNext(CaptureEvent(bitmap, highResolutionData, isFlipped))
        takeCompletedSubject.onNext(Unit)
    }

    /** A taken picture that goes to the confirm screen (CameraTakeFragment.showCapturedImage). */
    fun observeConfirm(): Observable<CaptureEvent> = confirmSubject

    /** A taken photo's save result (the save itself reports its end through onSaveCompleted). */
    fun onPhotoSaved(result: PhotoSaveResult) {
        photoSavedSubject.onNext(result)
    }

    fun observePhotoSaved(): Observable<PhotoSaveResult> = photoSavedSubject

    /** A save finished (the camera's photo save, the confirm screen's video save): the take has ended. */
    fun onSaveCompleted(result: PhotoSaveResult?) {
        result?.let { photoSavedSubject.onNext(it) }
        takeCompletedSubject.onNext(Unit)
    }

    /** The confirm screen went back to the live preview. */
    fun resumePreview() = onPreviewResumed()

    fun observeTakeCompleted(): Observable<Unit> = takeCompletedSubject
    fun observeCaptureCompleted(): Observable<Unit> = takeCompletedSubject
    fun observeTakeEnded(): Observable<Unit> = takeCompletedSubject
    fun observeCaptureFailed(): Observable<Unit> = captureFailedSubject

    fun startTimer() = timerRunningSubject.onNext(true)
    fun observeTimerRunning(): Observable<Boolean> = timerRunningSubject
    fun updateTimerCount(count: Int) = timerCountSubject.onNext(count)
    fun observeTimerCount(): Observable<Int> = timerCountSubject

    fun setRecording(recording: Boolean) = recordingSubject.onNext(recording)
    fun observeRecording(): Observable<Boolean> = recordingSubject
    fun observeRecordStopped(): Observable<Unit> = recordingSubject.filter { !it }.map { Unit }
    fun updateRecordingTime(time: Long) = recordingTimeSubject.onNext(time)
    fun getEventTimeEvent(): Observable<Long> = recordingTimeSubject
    fun observeVideoSaved(): Observable<VideoModel> = videoModelSubject
    fun observeVideoModel(): Observable<VideoModel> = videoModelSubject
    fun onVideoSaved() = videoSavedSubject.onNext(Unit)

    /**
     * The older video callbacks' names. Recording start (shown, started or prepared) reads the
     * recording subject, the video controls' enabled state (also called recording mode) reads the
     * shutter-enabled subject, and a saved video goes to the video-saved stream; a failed save
     * passes null and publishes no video.
     */
    fun showRecordingUi() = recordingSubject.onNext(true)
    fun onVideoRecordingStarted() = recordingSubject.onNext(true)
    fun onVideoPrepared() = recordingSubject.onNext(true)
    fun setVideoControlsEnabled(enabled: Boolean) = shutterEnabledSubject.onNext(enabled)
    fun setRecordingMode(enabled: Boolean) = shutterEnabledSubject.onNext(enabled)
    fun updateVideoTime(time: Long) = recordingTimeSubject.onNext(time)
    fun onVideoSaved(video: VideoModel?) {
        video?.let { videoModelSubject.onNext(it) }
    }

    /** The filter and style lists open over the preview. */
    fun onFilterListShown() = overlayOpenedSubject.onNext(Unit)
    fun onStyleListShown() = overlayOpenedSubject.onNext(Unit)
    fun onFilterListClosed() = overlayClosedSubject.onNext(Unit)
    fun onStyleListClosed() = overlayClosedSubject.onNext(Unit)
    fun observeOverlayOpened(): Observable<Unit> = overlayOpenedSubject
    fun observeOverlayClosed(): Observable<Unit> = overlayClosedSubject
    fun onFilterChanged(index: Int, showName: Boolean, animate: Boolean, fromUser: Boolean) = filterChangedSubject.onNext(index)
    fun observeHideLayer(): Observable<Unit> = hideLayerSubject
    fun observeShowLayer(): Observable<Unit> = showLayerSubject

    fun getEventEnterEvent(): Observable<Unit> = eventEnterSubject
    fun getEventExitEvent(): Observable<Unit> = eventExitSubject
    fun getEventRefreshEvent(): Observable<Unit> = eventRefreshSubject

    /** The feed camera's strip selected a template (its event is entered) or left it (no template). */
    fun onEventEnter() = eventEnterSubject.onNext(Unit)
    fun onEventExit() = eventExitSubject.onNext(Unit)
    fun getEventStyleSelectEvent(): Observable<StyleItem> = eventStyleSelectSubject

    /** A scheme's style (the feed camera's template) has been applied; the bottom layout refreshes. */
    fun onEventStyleApplied() = eventRefreshSubject.onNext(Unit)

    /** A single tap on the preview. */
    fun onPreviewTap() = previewTapSubject.onNext(Unit)
    fun observePreviewTap(): Observable<Unit> = previewTapSubject

    /** A horizontal swipe on the preview: true to the right, false to the left. */
    fun onSwipeRight() = swipeSubject.onNext(true)
    fun onSwipeLeft() = swipeSubject.onNext(false)
    fun observeSwipe(): Observable<Boolean> = swipeSubject

    /** A style chosen outside the list (a swipe on the preview); the list selects it. */
    fun selectStyleItem(styleItem: StyleItem) = eventStyleSelectSubject.onNext(styleItem)
    fun getEventSeekBarEvent(): Observable<Int> = eventSeekBarSubject
    fun getEventResetEvent(): Observable<Unit> = eventResetSubject
    fun getEventCloseEvent(): Observable<Unit> = eventCloseSubject
}
