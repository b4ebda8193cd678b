/*
 * Mirrors the engine's undo and redo stacks into observable flags and sizes, and runs undo and
 * redo with the editor state brought back in line afterwards. The init subscription refreshes all
 * four state subjects on every renderer update signal. undo and redo queue the engine step as a
 * render task. Then, in the render request's callbacks, they refresh the engine's undo or redo
 * info, clear editable layer values for the affected command, emit that command, and dispatch it.
 * Dispatching re-reads the matching parameters from the filter chain or fires a subject. release
 * disposes the update subscription.
 */
package unnamed

import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.kuru.layer.CommandPushType
import com.linecorp.kuru.VoidType
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.image.curve.CurveColorType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.RxSchedulerTransformer as ComposeTransformer

class UndoRedoController(
    renderer: ImageEditRenderer,
    private val curveDataCalculator: CurveDataCalculator,
    private val backgroundController: StickerLayerItem,
    private val editableLayerItemManager: StampEditController
) : BaseImageController(
    renderer
) {

    /**
     * Engine wrapper used for stack queries, for the undo and redo steps and for the current
     * command info.
     */
    private val engine = renderer.engine.kuruEngineWrapper

    private val redoable = BehaviorSubject.createDefault<Boolean>(false)

    private val undoable = BehaviorSubject.createDefault<Boolean>(false)

    /**
     * These start at 0 and false until the first update signal arrives.
     */
    private val undoStackSize = BehaviorSubject.createDefault<Int>(0)

    private val redoStackSize = BehaviorSubject.createDefault<Int>(0)

    /**
     * Fired from dispatchCommand when an undone or redone command is an effect; filterSubject
     * fires for a filter and layerMoveSubject for an effect layer move.
     */
    private val effectSubject = PublishSubject.create<VoidType>()

    private val filterSubject = PublishSubject.create<VoidType>()

    private val layerMoveSubject = PublishSubject.create<VoidType>()

    private var subscription: Disposable? = null

    init {
        // The empty error handler ends the subscription quietly on an upstream error instead of
        // raising a missing-handler error.
        this.subscription = renderer.updateSignal.subscribe({
            this.undoStackSize.onNext(this.engine.getUndoStackSize())
            this.redoStackSize.onNext(this.engine.getRedoStackSize())
            this.undoable.onNext(this.engine.canUndo())
            this.redoable.onNext(this.engine.canRedo())
        }) { }
    }

    fun getFilterChanged(): PublishSubject<VoidType> {
        return this.filterSubject
    }

    fun getRedoStackSize(): Observable<Int> {
        // distinctUntilChanged drops repeats, since every update signal pushes the sizes even when
        // they are unchanged.
        return this.redoStackSize.distinctUntilChanged()
    }

    fun getUndoStackSize(): Observable<Int> {
        return this.undoStackSize.distinctUntilChanged()
    }

    private fun updateCurve() {
        // The chain's curve parameters are refreshed first so the calculator gets the restored
        // points; WHITE takes the combined rgb points.
        this.renderer.filterChainKuru.chain.updateCurveParam()
        val curveParam = this.renderer.filterChainKuru.chain.curveParam
        this.curveDataCalculator.setPoints(CurveColorType.WHITE, curveParam.rgb)
        this.curveDataCalculator.setPoints(CurveColorType.RED, curveParam.red)
        this.curveDataCalculator.setPoints(CurveColorType.GREEN, curveParam.green)
        this.curveDataCalculator.setPoints(CurveColorType.BLUE, curveParam.blue)
    }

    private fun applyHsl() {
        this.renderer.filterChainKuru.chain.updateHSLParam()
    }

    private fun applyImageDetail(command: KuruCommand) {
        val renderChain = this.renderer.filterChainKuru
        // Both the command type and the detail type go to the chain's image detail update.
        renderChain.chain.updateImageDetailParam(command.commandType, command.detailType)
    }

    private fun applySelective() {
        this.renderer.filterChainKuru.chain.updateAdjustSelectiveDetailParam()
    }

    private fun applySplitTone() {
        this.renderer.filterChainKuru.chain.updateSplitToneParam()
    }

    private fun currentCommand(): KuruCommand {
        val undoRedoInfo = this.engine.undoRedoInfo
        // undo and redo call this right after refreshing the engine's undo or redo info, so it
        // reflects the step just taken.
        return KuruCommand(undoRedoInfo.commandType, undoRedoInfo.commandArg)
    }

    fun getRedoable(): Observable<Boolean> {
        return this.redoable.distinctUntilChanged().compose(ComposeTransformer())
    }

    fun getUndoable(): Observable<Boolean> {
        return this.undoable.distinctUntilChanged().compose(ComposeTransformer())
    }

    /** The engine answers on the render thread; the command is delivered on the main thread. */
    private fun <T : Any> wrapSingle(single: Single<T>): Single<T> = single.observeOn(AndroidSchedulers.mainThread())

    override fun release() {
        val disposable = this.subscription
        disposable?.dispose()
    }

    fun undo(): Single<KuruCommand> {
        return wrapSingle(
            Single.create { emitter ->
                this.renderer.enqueueRenderTask {
                    // The engine step is queued as a render task, ahead of the render whose
                    // callbacks read its result.
                    this.engine.undo()
                }
                // Both callbacks do nothing once the subscriber has disposed; the first emits the
                // command and the second dispatches it.
                this.renderer.requestRender({
                    if (!emitter.isDisposed) {
                        this.engine.updateUndoInfo()
                        val currentCommand = this.currentCommand()
                        currentCommand.commandType.replaceBitmap
                        // Editable layer values for the command's detail type are cleared before
                        // the command is emitted.
                        this.editableLayerItemManager.clearValuesForType(currentCommand.detailType)
                        emitter.onSuccess(currentCommand)
                    }
                }, {
                    if (!emitter.isDisposed) {
                        this.engine.updateUndoInfo()
                        // The info is refreshed again because this callback reads the current
                        // command on its own.
                        this.dispatchCommand(this.currentCommand())
                    }
                })
            }
        )
    }

    fun redo(): Single<KuruCommand> {
        return wrapSingle(
            Single.create { emitter ->
                this.renderer.enqueueRenderTask {
                    // Mirrors undo with the redo info; the layer values for the command's detail
                    // type are cleared before the command is emitted here too.
                    this.engine.redo()
                }
                this.renderer.requestRender({
                    if (!emitter.isDisposed) {
                        this.engine.updateRedoInfo()
                        val currentCommand = this.currentCommand()
                        this.editableLayerItemManager.clearValuesForType(currentCommand.detailType)
                        currentCommand.commandType.replaceBitmap
                        emitter.onSuccess(currentCommand)
                    }
                }, {
                    if (!emitter.isDisposed) {
                        this.engine.updateRedoInfo()
                        this.dispatchCommand(this.currentCommand())
                    }
                })
            }
        )
    }

    private fun dispatchCommand(command: KuruCommand) {
        // Only the parameter group of the command's type is re-read, and types not listed here do
        // nothing.
        when (command.commandType) {
            // LUX and IMAGEDETAIL both go through the image detail update, carrying the command's
            // types.
            CommandPushType.ADJUST_LUX, CommandPushType.ADJUST_IMAGEDETAIL -> this.applyImageDetail(
                command
            )
            CommandPushType.EFFECT -> {
                this.effectSubject.onNext(VoidType.I)
            }
            CommandPushType.FILTER -> {
                this.filterSubject.onNext(VoidType.I)
            }
            CommandPushType.ADJUST_HSL -> this.applyHsl()
            CommandPushType.ADJUST_SPLITTONE -> this.applySplitTone()
            CommandPushType.ADJUST_SELECTIVE -> this.applySelective()
            CommandPushType.ADJUST_CURVE -> this.updateCurve()
            // A clear can touch every adjustment group, so all five groups are re-read.
            CommandPushType.ADJUST_CLEAR -> {
                this.applyImageDetail(command)
                this.applyHsl()
                this.applySplitTone()
                this.applySelective()
                this.updateCurve()
            }
            CommandPushType.FRAME -> {
                // The frame ratio is read before and after updateCurrentFrame so a change can be
                // detected.
                val oldRatioX = this.renderer.filterChainKuru.chain.frameEditCommand.ratio.v[0]
                val oldRatioY = this.renderer.filterChainKuru.chain.frameEditCommand.ratio.v[1]
                this.renderer.filterChainKuru.chain.updateCurrentFrame()
                val newRatio = this.renderer.filterChainKuru.chain.frameEditCommand.ratio
                // -1 marks an unset ratio, and each early return leaves the background untouched.
                // For example, old (1, 1) and new (0.75, 1) reach setRatioChanged, while an old
                // (-1, 1) or an unchanged (1, 1) returns early.
                if (oldRatioX == -1.0f || oldRatioY == -1.0f) {
                    return
                }
                if (newRatio.v[0] == -1.0f || newRatio.v[1] == -1.0f) {
                    return
                }
                if (oldRatioX == newRatio.v[0] && oldRatioY == newRatio.v[1]) {
                    return
                }
                // Only notified when both ratios are set and the frame ratio actually changed
                this.backgroundController.setRatioChanged(true)
            }
            CommandPushType.LAYERMOVE -> {
                // Only layer moves with the effect detail type notify; other layer moves are
                // ignored.
                if (command.detailType == CommandPushDetailType.EFFECT) {
                    this.layerMoveSubject.onNext(VoidType.I)
                }
            }
            else -> {
            }
        }
    }
}
