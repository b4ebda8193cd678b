package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import android.view.MotionEvent
import com.fendezo.baobab.editor.image.retouch.RetouchEditType
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.MenuType
import com.linecorp.sodacam.android.SodaApplication
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import io.reactivex.subjects.BehaviorSubject
import unnamed.ImageEditRenderer as EffectRenderer

/**
 * The image editor's retouch controller. It follows the surface readiness that ImageEditor gives
 * it and redraws the retouched image each time the surface becomes ready again.
 */
class RetouchController(
    renderer: EffectRenderer,
    private val surfaceReady: BehaviorSubject<Boolean>,
    /** The photo's face detection results (the image editor's face detect events). */
    private val faceEvents: Observable<EventSignal> = Observable.never(),
) : BaseImageController(renderer) {

    private val disposables = CompositeDisposable()

    init {
        disposables.add(surfaceReady.distinctUntilChanged().filter { it }.subscribe { requestRender() })
    }

    fun isSurfaceReady(): Boolean = surfaceReady.value == true

    // ---- The skin retouch screen's brush and menu (EPSkinRetouchFragment names this SkinRetouchController) ----

    fun onBrushDown(event: MotionEvent): Boolean = onTouchDown(event)

    fun onBrushMove(event: MotionEvent): Boolean = onTouchMove(event)

    /** Ends the stroke; true when the engine took it (the stroke becomes an undo step). */
    fun onBrushUp(event: MotionEvent): Boolean = onTouchUp(event)

    /** The photo's face detection, as the image editor reports it. */
    fun faceDetection(): Observable<EventSignal> = faceEvents

    private val beautyManager by lazy { BeautyManager(SodaApplication.getContext(), BeautyManager.Location.IMAGE_EDIT) }

    /**
     * The skin retouch menu's beauties (the EDIT_RETOUCH menu of the beauty overview), loading the
     * overview on first use; callers run it off the main thread, the menu's categories and items at once, so the
     * first load is made by one of them only (two loads into the one container list its items twice).
     */
    @Synchronized
    fun getBeauties(): List<Beauty> {
        val manager = beautyManager
        if (manager.container.beautyList.isEmpty()) {
            runCatching { manager.loadBeautyOverview(BeautyLocaleUtil.beautyLocale).blockingGet() }
        }
        return manager.container.beautyList.filter { it.menu == MenuType.EDIT_RETOUCH }
    }

    // ---- The retouch engine as the skin retouch screen drives it (the legacy editor's BeautyManualController and
    // ---- the skin tone's RetouchPresenter make the same engine calls) ----

    /** Feature on (DefaultControllerFactory's featureOn calls onStop): the engine renders the skin retouch. */
    override fun onStop() {
        renderer.renderParam.retouchOn = true
        renderer.renderParam.editSkinOn = true
        requestRender()
    }

    /** Feature off (after apply or cancel): the engine's retouch is off and its stroke history dropped. */
    override fun onStart() {
        renderer.renderParam.retouchOn = false
        renderer.renderParam.editSkinOn = false
        onEngine { resetPostEditRetouch() }
    }

    /** Applies what the skin retouch screen asks: the menu (edit type), its eraser, brush size and strength. */
    fun onSkinRetouchEvent(event: SkinRetouchEvent) {
        when (event) {
            is SkinRetouchEvent.Select -> onEngine {
                setRetouchEditType(event.item.kuruValue)
                setRetouchEraserMode(event.type.isEraser())
                setRetouchBlemishBrushSize(event.brushSize.strength)
                if (event.item is SkinRetouchItem.BrushItem) setRetouchMaskStrength(event.item.kuruValue, event.value, false)
            }
            is SkinRetouchEvent.Value -> onEngine { setRetouchMaskStrength(event.item.kuruValue, event.value, false) }
            is SkinRetouchEvent.BrushSize -> onEngine { setRetouchBlemishBrushSize(event.size.strength) }
            SkinRetouchEvent.Clear -> onEngine { setRetouchEditType(RetouchEditType.NONE.kuruValue) }
            // Undo (changed) and redo (added) of a stroke or one-touch step the engine's retouch history; slider
            // steps come back as Value events.
            is SkinRetouchEvent.ItemChanged -> if (event.action !is SkinRetouchAction.SetValueAction) {
                onEngine { if (isUndoablePostEditRetouch) undoPostEditRetouch() }
            }
            is SkinRetouchEvent.ItemAdded -> if (event.action !is SkinRetouchAction.SetValueAction) {
                onEngine { if (isRedoablePostEditRetouch) redoPostEditRetouch() }
            }
        }
    }

    private fun onEngine(call: KuruRenderChainWrapper.() -> Unit) {
        renderer.runOnRenderThread { renderer.filterChainKuru.chain.call() }
        requestRender()
    }

    override fun release() {
        disposables.clear()
    }
}
