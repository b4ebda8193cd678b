/*
 * Holds the shared state of the video edit screen: the player, three VideoInfo references, plain
 * flags and a set of Rx subjects. The BehaviorSubjects for play, mute, scale and translation
 * always hold a current value, which the Boolean and Float getters read back synchronously. The
 * PublishSubjects carry one-shot events to subscribers. hasChanges and isInteracting combine the
 * mute value, a sticky menu-modified flag and touch state. resetVideoInfo and resetState return
 * the fields and subjects to their starting values.
 */
package com.linecorp.sodacam.android.edit.view.video

import androidx.core.util.Pair
import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.ExoPlayer
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.LocatedGalleryItem
import unnamed.requireValue
import unnamed.VideoCaptureResult
import unnamed.VideoInfoLoader.VideoInfo
import unnamed.VideoSaveController

class VideoEditScopeViewModel : ViewModel() {

    var player: ExoPlayer? = null

    var videoInfo: VideoInfo? = null
    @get:JvmName("currentVideoInfoValue") // getCurrentVideoInfo() below is the other form
    var currentVideoInfo: VideoInfo? = null
    var trimVideoInfo: VideoInfo? = null

    private var isStopRequested = false
    private var isCancelRequested = false
    var isVideoReady = false
    var isPreviewMode = false
    var isEditing = false
    var isTrimming = false
    var isTouching = false

    var playbackPosition = 0L
    var editMode = EditModeType.DEFAULT

    /**
     * Points all three VideoInfo references at the same value, dropping any trimmed or current
     * info from a previous video, and marks the video as not ready.
     */
    fun resetVideoInfo(videoInfo: VideoInfo) {
        this.videoInfo = videoInfo
        this.currentVideoInfo = videoInfo
        this.trimVideoInfo = videoInfo
        isVideoReady = false
    }

    /**
     * True while muted, or once markMenuModified(true) has been called since the last resetState.
     */
    val hasChanges: Boolean
        get() = isMute || isMenuModified

    val isInteracting: Boolean
        get() = isMenuModified || isTouching

    val isMute: Boolean
        get() = muteSubject.requireValue()

    /**
     * userPlaySubject starts at true, so a fresh instance reports isPaused as false.
     */
    var isPaused: Boolean
        get() = !userPlaySubject.requireValue()
        set(value) = userPlaySubject.onNext(!value)

    /**
     * Each BehaviorSubject is created with a default, so the requireValue getters have a value to
     * read from construction onward.
     */
    private val userPlaySubject = BehaviorSubject.createDefault(true)
    val playingSubject = BehaviorSubject.createDefault(false)
    val playingObservable: Observable<Boolean>
        get() = playingSubject
    val muteSubject = BehaviorSubject.createDefault(false)
    val muteObservable: Observable<Boolean>
        get() = muteSubject

    private val scaleSubject = BehaviorSubject.createDefault(1f)
    val scale: Float
        get() = scaleSubject.requireValue()

    private val translationYSubject = BehaviorSubject.createDefault(0f)
    val translationY: Float
        get() = translationYSubject.requireValue()

    val disposables = VideoSaveController()

    val isUserPlaying: Boolean
        get() = userPlaySubject.requireValue()

    var isPlaying: Boolean
        get() = playingSubject.requireValue()
        set(value) = playingSubject.onNext(value)

    val isAudioSettingOn: Boolean
        get() = SettingPreference.getInstance().isAudioSettingOn()

    /**
     * PublishSubjects keep no value, so a subscriber only receives events emitted after it
     * subscribes.
     */
    val actionSubject = PublishSubject.create<Unit>()
    val actionObservable: Observable<Unit>
        get() = actionSubject

    val seekSubject = PublishSubject.create<Any>()
    fun triggerAction() {
        actionSubject.onNext(Unit)
    }

    val modelSubject = PublishSubject.create<LocatedGalleryItem>()
    fun emitModel(model: LocatedGalleryItem) {
        modelSubject.onNext(model)
    }

    val editModeSubject = PublishSubject.create<EditModeType>()
    private var isMenuModified = false

    /**
     * Combines with OR, so once the flag is true, passing false leaves it true. For example, true
     * then false stays true, and only resetState clears it.
     */
    fun markMenuModified(isMenuModified: Boolean) {
        this.isMenuModified = this.isMenuModified || isMenuModified
    }

    /**
     * Restores the play, user-play and mute subjects to their defaults and clears the menu flag.
     * Scale, translationY, editMode and the VideoInfo fields are left unchanged.
     */
    fun resetState() {
        playingSubject.onNext(false)
        userPlaySubject.onNext(true)
        muteSubject.onNext(false)
        isMenuModified = false
    }

    fun emitScale(scale: Float) {
        scaleSubject.onNext(scale)
    }

    fun emitTranslationY(transY: Float) {
        translationYSubject.onNext(transY)
    }

    fun emitMute(isMute: Boolean) {
        muteSubject.onNext(isMute)
    }

    fun emitUserPlaying(isPausedByUser: Boolean) {
        userPlaySubject.onNext(isPausedByUser)
    }

    fun emitIsPlaying(isPlaying: Boolean) {
        playingSubject.onNext(isPlaying)
    }

    /**
     * Sends whatever editMode holds at call time, so assign editMode before calling this.
     */
    fun emitEditMode() {
        editModeSubject.onNext(editMode)
    }

    fun markReleased() {
        isStopRequested = true
        isCancelRequested = true
    }

    /**
     * Emits hasChanges on every mute change; a menu change is followed by its own save-button
     * update at the caller.
     */
    fun observeEditedState(): Observable<Boolean> = muteSubject.map { hasChanges }

    private val captureResultSubject = PublishSubject.create<VideoCaptureResult>()

    fun setCaptureResult(captureResult: VideoCaptureResult) {
        captureResultSubject.onNext(captureResult)
    }

    fun observeCaptureResult(): Observable<VideoCaptureResult> = captureResultSubject

    /**
     * The rendered video size as (width, height), sent by the render layout on each rendered frame;
     * (0, 0) until the player reports a size.
     */
    private val sizeSubject = PublishSubject.create<Pair<Int, Int>>()

    fun emitSize(width: Int, height: Int) {
        sizeSubject.onNext(Pair(width, height))
    }

    fun getSizeObservable(): Observable<Pair<Int, Int>> = sizeSubject

    companion object

    /**
     * Until the video is ready there is no playback position to read a frame at, so the first
     * frame is used.
     */
    fun useFirstFrame(): Boolean = !isVideoReady

    private var isBeautyTouchMode = false

    fun setBeautyTouchMode(isBeautyTouchMode: Boolean) {
        this.isBeautyTouchMode = isBeautyTouchMode
    }

    // The members the video retouch screen and its controller call.
    /** The save controller the editor holds (named disposables above). */
    fun getVideoSaveController(): VideoSaveController = disposables

    /** The video the editor opened. */
    fun getSourceVideoInfo(): VideoInfo? = videoInfo

    /** Whether a face is tracked on the edited video's frame (the tracker's state that the retouch screen watches). */
    fun faceModel(): BehaviorSubject<Boolean> = com.linecorp.kuru.impl.TrackerHolder.INSTANCE.faceDetectedOnImage

    fun getCurrentVideoInfo(): VideoInfo? = currentVideoInfo

    private var originalVideoInfo: VideoInfo? = null

    /** The info from before a retouch edit started. */
    fun setOriginalVideoInfo(videoInfo: VideoInfo?) {
        originalVideoInfo = videoInfo
    }

    fun getOriginalVideoInfo(): VideoInfo? = originalVideoInfo

    /** The info from before a retouch edit started, the video a retouch close returns to (setOriginalVideoInfo's). */
    fun getEditedVideoInfo(): VideoInfo? = originalVideoInfo

    /** A retouched output replaces the current video. */
    fun updateVideoInfo(videoInfo: VideoInfo) {
        currentVideoInfo = videoInfo
    }

    private var retouchMode = false

    /** The retouch screen is open; the renderer's beauty-touch path follows it. */
    fun setRetouchMode(retouchMode: Boolean) {
        this.retouchMode = retouchMode
        setBeautyTouchMode(retouchMode)
    }

    fun isRetouchMode(): Boolean = retouchMode

    private var saving = false

    fun setSaving(saving: Boolean) {
        this.saving = saving
    }

    fun isSaving(): Boolean = saving

    fun setPlayPosition(positionMs: Long) {
        playbackPosition = positionMs
    }

    fun getPlayPosition(): Long = playbackPosition

    private var retouchApplied = false

    /** A retouch result has been applied to the edited video. */
    fun setRetouchApplied(applied: Boolean) {
        retouchApplied = applied
        if (applied) markMenuModified(true)
    }

    fun isRetouchApplied(): Boolean = retouchApplied

    /** Tells the editor's observers that the video changed. */
    fun notifyVideoChanged() = triggerAction()

    /** The preview's vertical offset and scale (the editor's emitTranslationY and emitScale). */
    fun previewOffsetY(): Float = translationY

    fun previewScale(): Float = scale

    fun setRetouchModified(modified: Boolean) = setRetouchApplied(modified)

    /** The player the retouch screen shares with the editor. */
    fun setInputInfo(player: ExoPlayer?) {
        if (player != null) this.player = player
    }
}

/** The player, as the retouch screen reads it. */
fun VideoEditScopeViewModel.getPlayer(): ExoPlayer? = player

/** The video the editor opened, as the retouch screen reads it. */
fun VideoEditScopeViewModel.getVideoInfo(): VideoInfo? = videoInfo
