/*
 * Holds the brush-mode state for the AI hair editor. Brush type, size and feather live in state
 * flows. Each setter updates its flow, pushes a matching render event on an Rx subject for the
 * renderer, and then sends one-shot editor events through a channel for the UI. Entering brush
 * mode flags it on the shared hair view model, resets to the eraser and emits the current brush
 * values. Cancel and confirm both clear that flag and differ only in the flag passed to the
 * renderer. Controller undo/redo availability is merged in init and combined with brush mode to
 * drive button visibility.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.linecorp.sodacam.android.ep.photo.model.EPBrushType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.AiHairBrushController
import unnamed.EditorEvent
import unnamed.UndoRedoState
import unnamed.joinLabels
import unnamed.labelFor

class EPAiHairBrushViewModel(
    private val aiHairViewModel: EPAiHairViewModel,
    private val aiHairController: AiHairBrushController,
) : ViewModel() {

    /**
     * A PublishSubject keeps no replay, so render events pushed before the renderer subscribes are
     * lost.
     */
    private val renderEvents = PublishSubject.create<EPAiHairRenderEvent>()
    /**
     * Exposes the subject itself rather than a read-only Observable; renderEvent() below returns
     * the same object typed as Observable.
     */
    val renderEventFlow = renderEvents

    /****************************************************************************
     * Brush Mode
     ****************************************************************************/

    private val eventChannel = Channel<EditorEvent>()
    /**
     * Channel() with no capacity is a rendezvous channel, so each send in the launched coroutines
     * suspends until a collector takes it. receiveAsFlow hands each event to only one collector.
     */
    val eventFlow: Flow<EditorEvent> = eventChannel.receiveAsFlow()

    /**
     * Starts as the eraser; onClickBrushMode forces it back to ERASER on every entry.
     */
    private val brushType = MutableStateFlow<EPBrushType>(EPBrushType.ERASER)
    val brushTypeFlow: StateFlow<EPBrushType> = brushType

    /**
     * These defaults reach the renderer through EnterBrushMode until a setter changes them.
     */
    private val brushSize = MutableStateFlow(0.3f)
    val brushSizeFlow: StateFlow<Float> = brushSize

    private val brushFeatherSize = MutableStateFlow(0.5f)
    val brushFeatherSizeFlow: StateFlow<Float> = brushFeatherSize

    // Brush undo, redo
    private val undoRedoState = MutableSharedFlow<UndoRedoState>()
    /**
     * There is no replay or buffer, so a late subscriber sees nothing until the controller's undo
     * or redo state changes again. Because of that, undoRedoEnableFlow stays silent until both of
     * its sources have emitted.
     */
    val undoRedoStateFlow: SharedFlow<UndoRedoState> = undoRedoState

    // Brush undo, redo button flow
    val undoRedoEnableFlow: Flow<Boolean> = combine(
        aiHairViewModel.getBrushModeStateFlow(),
        undoRedoState
    ) { enableUndoRedo, state ->
        // show brush undo redo menu when is brush mode and can undo or can redo.
        enableUndoRedo && (state.canUndo || state.canRedo)
    }

    /**
     * True hides the seek bar. For example, brush mode true with this false gives
     * brushSeekBarEnableFlow true, while brush mode true with this true gives false.
     */
    private val removeBrushSeekBar = MutableStateFlow(false)
    val brushSeekBarEnableFlow: Flow<Boolean> = combine(
        aiHairViewModel.getBrushModeStateFlow(),
        removeBrushSeekBar
    ) { isBrushMode, isSpot ->
        isBrushMode && !isSpot
    }

    /**
     * Eagerly starts collecting when the view model is built and holds false until both sources
     * emit. It is true only when the selected item is unlocked and the controller reports undo
     * available.
     */
    val usedBrushState: StateFlow<Boolean> = combine(
        aiHairViewModel.selectedItemFlow,
        aiHairController.undoEnabledObservable().asFlow()
    ) { item, enableUndo ->
        !item.isLocked() && enableUndo
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun getBrushType(): EPBrushType {
        return brushType.value
    }

    fun getBrushSize(): Float {
        return brushSize.value
    }

    fun getBrushFeatherSize(): Float {
        return brushFeatherSize.value
    }

    // Labels of the eraser and restore brushes, joined with "&".
    fun getBrushActionNames(): String {
        // The result is the eraser label followed by the restore label, combined by joinLabels
        // with "&".
        return listOf(
            aiHairController.eraserLabels().labelFor("eraser"),
            aiHairController.restoreLabels().labelFor("restore")
        ).run {
            this.joinLabels("&")
        }
    }

    /**
     * Only tells the renderer to reset the brush; brush type, sizes and brush mode stay unchanged.
     */
    fun sendFinishEvent() {
        renderEvents.onNext(EPAiHairRenderEvent.ResetBrush)
    }

    fun setBrushFeatherSize(size: Float) {
        // The flow is set first so the coroutine below reads the new feather through
        // getBrushFeatherSize. The value is read when the coroutine runs, so a later setter call
        // can change what is sent.
        brushFeatherSize.value = size
        renderEvents.onNext(EPAiHairRenderEvent.SetBrushMaskFeatherSize(size))
        viewModelScope.launch {
            // The guide view is resized before it is shown, and this order holds because both
            // sends run in the same coroutine.
            eventChannel.send(
                EditorEvent.UpdatePreviewTouchGuideViewSize(
                    scale = this@EPAiHairBrushViewModel.getBrushSize(),
                    feather = this@EPAiHairBrushViewModel.getBrushFeatherSize()
                )
            )
            eventChannel.send(EditorEvent.ShowPreviewTouchGuideView)
        }
    }

    fun setBrushSizeChanged(size: Float) {
        brushSize.value = size
        renderEvents.onNext(EPAiHairRenderEvent.SetBrushMaskScaleSize(size))
        viewModelScope.launch {
            eventChannel.send(
                EditorEvent.UpdatePreviewTouchGuideViewSize(
                    scale = this@EPAiHairBrushViewModel.getBrushSize(),
                    feather = this@EPAiHairBrushViewModel.getBrushFeatherSize()
                )
            )
            eventChannel.send(EditorEvent.ShowPreviewTouchGuideView)
        }
    }

    fun setRemoveBrushSeekBar(isRemove: Boolean) {
        removeBrushSeekBar.value = isRemove
    }

    fun setBrushType(brushType: EPBrushType) {
        // The qualifier is needed because the parameter shadows the property.
        this@EPAiHairBrushViewModel.brushType.value = brushType

        // The renderer gets only a boolean: true for ERASER and false for any other brush type.
        renderEvents.onNext(
            EPAiHairRenderEvent.SetBrushMaskEraserMode(
                brushType == EPBrushType.ERASER
            )
        )

        // Shows the guide without resizing it, because type changes leave size and feather alone.
        viewModelScope.launch {
            eventChannel.send(EditorEvent.ShowPreviewTouchGuideView)
        }
    }

    fun cancelBrushMode() {
        aiHairViewModel.setBrushMode(false)
        // The renderer gets false here, while confirmBrushMode sends true; everything else in the
        // two methods is the same.
        renderEvents.onNext(EPAiHairRenderEvent.ExitBrushMode(false))
        viewModelScope.launch {
            eventChannel.send(EditorEvent.ExitBrushMode)
        }
    }

    fun confirmBrushMode() {
        aiHairViewModel.setBrushMode(false)
        renderEvents.onNext(EPAiHairRenderEvent.ExitBrushMode(true))
        viewModelScope.launch {
            eventChannel.send(EditorEvent.ExitBrushMode)
        }
    }

    fun onClickBrushMode() {
        // Brush mode is flagged on the shared view model before the reset, so the combined enable
        // flows see brush mode when the new values arrive.
        aiHairViewModel.setBrushMode(true)
        resetBrush()
        viewModelScope.launch {
            eventChannel.send(EditorEvent.EnterBrushMode)
        }
        // This is pushed after resetBrush, so the renderer gets SetBrushMaskEraserMode(true)
        // before EnterBrushMode, with type ERASER and the current size and feather.
        renderEvents.onNext(
            EPAiHairRenderEvent.EnterBrushMode(
                brushType = getBrushType(),
                scale = getBrushSize(),
                feather = getBrushFeatherSize()
            )
        )
    }

    /**
     * reset brush type to eraser and show the brush seek bar.
     */
    private fun resetBrush() {
        setBrushType(EPBrushType.ERASER)
        setRemoveBrushSeekBar(false)
    }

    init {
        // The collection runs for the lifetime of viewModelScope and wraps each pair of controller
        // undo/redo flags in one UndoRedoState.
        viewModelScope.launch {
            combine(
                aiHairController.undoEnabledObservable().asFlow(),
                aiHairController.redoEnabledObservable().asFlow()
            ) { undoEnabled, redoEnabled ->
                UndoRedoState(canUndo = undoEnabled, canRedo = redoEnabled)
            }.collect {
                undoRedoState.emit(it)
            }
        }
    }

    /* The AI hair screen's names */

    fun renderEvent(): io.reactivex.Observable<EPAiHairRenderEvent> = renderEvents

    /** The effect script's events (progress, save image, requests), from the controller. */
    fun responseEvent(): Flow<kotlin.Pair<String, String>> = aiHairController.getEventSubject().asFlow()

    /** Enters brush mode with the eraser. */
    fun startEraser() = onClickBrushMode()

    /** Leaves brush mode keeping the strokes (back from brush mode). */
    fun closeEraser() = confirmBrushMode()

    /** Whether brush strokes are in use on the selected style. */
    fun isErased(): StateFlow<Boolean> = usedBrushState

    /** The brushes used, for the click log. */
    fun eraserParam(): String = getBrushActionNames()

    /** Back to the eraser with the brush seek bar shown (after a new result). */
    fun reset() = resetBrush()


    companion object {
        // Every view model built by this factory shares the two objects passed in here.
        fun createFactory(
            aiHairViewModel: EPAiHairViewModel,
            aiHairController: AiHairBrushController,
        ): ViewModelProvider.Factory {
            return InitializerViewModelFactoryBuilder().apply {
                addInitializer(EPAiHairBrushViewModel::class) {
                    EPAiHairBrushViewModel(
                        aiHairViewModel = aiHairViewModel,
                        aiHairController = aiHairController
                    )
                }
            }.build()
        }
    }
}
