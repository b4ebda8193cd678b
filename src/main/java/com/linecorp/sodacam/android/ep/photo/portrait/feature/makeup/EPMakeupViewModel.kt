package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.beauty.makeup.MakeupRenderInterface
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import unnamed.MakeupController
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.FaceDetectionEvent
import unnamed.MakeupEventState

/** A step for the photo editor's makeup controller; the makeup screen runs each against its controller. */
fun interface MakeupControllerEvent {
    fun execute(controller: MakeupController)
}

/**
 * The photo editor's makeup view model: the gallery makeup model (selections and powers kept per
 * face in its applied-makeup repository) for the portrait makeup screen, which picks the face to
 * edit and shows the face guide while faces are found. It is also the concrete gallery model that
 * MakeupViewModel.Factory builds.
 */
class EPMakeupViewModel(powerRepository: AppliedMakeupRepository) : GalleryMakeUpViewModel(powerRepository) {

    /** The form that renders through [renderInterface] itself (MakeupViewModel.Factory's gallery model). */
    constructor(renderInterface: MakeupRenderInterface, powerRepository: AppliedMakeupRepository) : this(powerRepository) {
        makeupRenderInterface = renderInterface
    }

    override var isAiSkinEnabled: Boolean = false

    private val controllerEvents = Channel<MakeupControllerEvent>(Channel.UNLIMITED)

    /** The makeup render calls, in order, for the screen to run on the editor's makeup controller. */
    val controllerEventFlow: Flow<MakeupControllerEvent> = controllerEvents.receiveAsFlow()

    /**
     * The photo editor's render path: each render call of the makeup model goes to the controller's
     * makeup render interface (the makeup on the photo), followed by a render of the photo.
     */
    private inner class ControllerRenderInterface : MakeupRenderInterface {
        private fun send(call: MakeupRenderInterface.() -> Unit) {
            controllerEvents.trySend(MakeupControllerEvent { it.makeupRenderInterface.call(); it.requestRender() })
        }

        override fun setMakeupContent(trackId: Int, makeup: Makeup, content: Content, contentStyle: Content, subContent: SubContent, forScripNode: Boolean, flipsHorizontally: Boolean) =
            send { setMakeupContent(trackId, makeup, content, contentStyle, subContent, forScripNode, flipsHorizontally) }

        override fun setMakeupIntensity(trackId: Int, makeup: Makeup, content: Content, contentStyle: Content, intensity: Float, forScripNode: Boolean) =
            send { setMakeupIntensity(trackId, makeup, content, contentStyle, intensity, forScripNode) }

        override fun setSkinTonePath(trackId: Int, content: Content, skinTonePath: String) = send { setSkinTonePath(trackId, content, skinTonePath) }

        override fun setEyeLightPath(trackId: Int, content: Content, eyeLightPath: String) = send { setEyeLightPath(trackId, content, eyeLightPath) }

        override fun setSkinToneProgress(trackId: Int, content: Content, intensity: Float) = send { setSkinToneProgress(trackId, content, intensity) }

        override fun setEyeLightProgress(trackId: Int, content: Content, intensity: Float) = send { setEyeLightProgress(trackId, content, intensity) }

        override fun clearCache() = send { clearCache() }
    }

    /** The click logs' makeup type of the photo editor. */
    override fun getMakeupType(): String? = MAKEUP_TYPE

    private val bottomViewEvents = MutableSharedFlow<MakeupEventState>(extraBufferCapacity = 1)

    /** Requests to the bottom view (refresh for the face picked). */
    val bottomViewEventFlow: Flow<MakeupEventState> = bottomViewEvents.asSharedFlow()

    private val applied = MutableStateFlow(false)

    /**
     * Whether makeup is on the face being edited (some makeup applied to it): the screen's change
     * state, read again on every data change of the makeup model (a content chosen, a power moved,
     * a scheme applied).
     */
    val featureState: StateFlow<Boolean> = applied.asStateFlow()

    init {
        makeupRenderInterface = ControllerRenderInterface()
        compositeDisposable.add(io.reactivex.Observable.merge(dataChangedEvent, selectedMCItemEvent, onChangedPower)
            .subscribe { applied.value = getAppliedMakeupList(currentTrackId).isNotEmpty() })
    }

    /** True while the makeup contents download (the screen shows its loading view). */
    val uiState: Flow<Boolean> = isDownloading.asFlow()

    private val faceGuideVisible = MutableStateFlow(false)

    /** Whether the face guide (the faces to pick from) shows: while faces are found. */
    val faceGuideVisibleFlow: StateFlow<Boolean> = faceGuideVisible.asStateFlow()

    private val faceDetection = MutableStateFlow(FaceDetectionEvent(FaceDetectedState.None))

    /** The latest face detection result. */
    val faceDetectionFlow: StateFlow<FaceDetectionEvent> = faceDetection.asStateFlow()

    /**
     * The face picked on the guide becomes the face edited; the bottom view refreshes for it. A VIP
     * content left on it without a subscription is taken off.
     */
    fun updateCurrentTrackId(trackId: Int, isSubscribed: Boolean) {
        currentTrackId = trackId
        if (!isSubscribed) {
            resetVipContent()
        }
        viewModelScope.launch { bottomViewEvents.emit(MakeupEventState.UpdateUI) }
    }

    fun updateFaceDetectionEvent(event: FaceDetectionEvent) {
        faceDetection.value = event
        faceGuideVisible.value = event.state == FaceDetectedState.Detected && event.count > 0
    }

    companion object {
        private const val MAKEUP_TYPE = "photo"

        /** Set while the screen's edit-view tooltip waits to show, so it shows once at a time. */
        @JvmStatic
        var isEditViewTooltipShowWaiting: Boolean = false

        private var applied = false

        /** Whether makeup was applied in this editing session (a new session starts unapplied). */
        @JvmStatic
        fun isApplied(): Boolean = applied

        @JvmStatic
        fun setApplied(applied: Boolean) {
            this.applied = applied
        }

        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer { EPMakeupViewModel(AppliedMakeupRepository()) }
        }
    }
}
