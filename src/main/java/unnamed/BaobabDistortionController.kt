/*
 * Drives sticker rendering for the image editor. setSticker swaps the renderer's sticker, resets
 * per-sticker session state, reapplies the values saved for that sticker id, and reports tracker
 * and touch status to a callback once the renderer has signalled twice. The slider, distortion and
 * number-property setters store scaled values through saveChangedSlideValue, and apply them on the
 * render thread through enqueueRenderTask only for the current sticker. Repeat rendering is
 * started and stopped through startPlayback and stopPlayback, and onStop wires renderingEnabled to
 * the debounced update signal so that playback follows whether drawing is wanted. Engine events
 * with selected names are forwarded to eventSubject as name and argument pairs.
 */
package unnamed

import unnamed.BitmapUtils2 as BitmapConverter
import android.graphics.Bitmap
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.sticker.model.BaobabMixedSticker
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import com.linecorp.kuru.attribute.Releasable as Releasable2

open class BaobabDistortionController(renderer: ImageEditRenderer, kuruEngineEventBridge: EngineEventHandler, private val beautyModuleBridge: BeautyModuleBridge): StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {

    /**
     * 현재 렌더러와 연결된 스티커에 대한 디스포저블
     */
    private var stickerDisposables = CompositeDisposable()

    /**
     * render 가능 유무에 관한 디스포저블
     */
    private var renderDisposables = CompositeDisposable()

    /**
     * 특정 스티커에서 발생한 task 에 관한 디스포저블
     * 스티커가 바뀌면 리셋 됨
     */
    private val sessionDisposables = CompositeDisposable()

    /**
     * Starts as the NULL sticker and is replaced only inside refreshSession, which setSticker
     * hands to the renderer as a callback.
     */
    private var currentSticker: BaobabMixedSticker = BaobabMixedSticker.NULL

    val beautyManager: BeautyManager
        get() = beautyModuleBridge.getBeautyManager()

    /**
     * Emits (event name, argument) pairs for the engine events the listener below accepts; as a
     * PublishSubject it has no replay, so subscribers see only events that arrive after they
     * subscribe.
     */
    val eventSubject = PublishSubject.create<Pair<String, String>>()
    private val eventListener = object : EventHandler2 {
        // Name of the last event that isNameForMe accepted; onEvent pairs each argument with it,
        // so the pairing is right only when an event's name check comes before its onEvent call.
        private var lastName = ""

        override fun apply(name: String, arg: String): String {
            // Returns an empty string for every name and argument; this listener only forwards
            // events.
            return ""
        }

        override fun onEvent(arg: String) {
            eventSubject.onNext(Pair(lastName, arg))
        }

        override fun isNameForMe(name: String): Boolean {
            // Accepts the request and response managers, the image save event and the three
            // progress events; any other name is rejected and leaves lastName unchanged.
            val isSimpleEvent =
                (name == "SimpleEventRequestManager"
                        || name == "SimpleEventResponseManager" // 스티커 이벤트 콜백용

                        || name == "Async.SaveImage" //저장 관련 이벤트용

                        || name == "Async.ShowProgress"
                        || name == "Async.UpdateProgress"
                        || name == "Async.HideProgress") // 로딩창 이벤트용

            if (isSimpleEvent) {
                lastName = name
            }

            return isSimpleEvent
        }
    }

    init {
        // Registered at construction, so the listener is in place before any sticker is set.
        kuruEngineEventBridge.addListener(eventListener)
    }

    /**
     * 스티커 설정용 함수
     */
    fun setSticker(mixedSticker: BaobabMixedSticker, jsonPath: String, function: ((StickerRenderData) -> Unit)? = null) {
        // The same sticker id again: nothing is reloaded, and the callback gets the current
        // tracker animation and touch state at once, without the third, lens-beauty value.
        if (currentSticker.sticker.stickerId == mixedSticker.sticker.stickerId) {
            function?.invoke(StickerRenderData(TrackerHolder.INSTANCE.ableAnimation.requireValue(), renderer.engine.engineWrapper.engineStatus.touchActivated.requireValue()))
            return
        }
        
        // Clearing to the NULL sticker stops repeat rendering; any real sticker starts it.
        if (mixedSticker.sticker.isNull()) {
            stopPlayback()
        } else {
            startPlayback()
        }
        // Cancels the pending first-render wait from the previous setSticker, so its callback
        // cannot fire for the new sticker.
        stickerDisposables.clear()
        val stickerId = mixedSticker.sticker.stickerId

        // Given to the renderer to run when the sticker is swapped: it resets the outgoing
        // sticker's scene config before replacing it, then drops tasks tied to the old session,
        // such as pending script requests.
        val refreshSession = {
            currentSticker.sceneConfig.reset()
            currentSticker = mixedSticker
            sessionDisposables.clear()
        }

        // Runs after the sticker is set: it enables rendering when this id's saved values include
        // slider values or the sticker is lens-made, then reapplies the saved values. Example: a
        // saved map with "_sliders" and "baobab_distortion" gives a count of 1, so rendering is
        // enabled; a map with only the distortion key gives 0.
        val stickerSet = Runnable {
            val userPropertyMap = (valuesById[stickerId]) as HashMap<*, *>?
            var stickerPropertyCount = 0
            userPropertyMap?.let {
                val userOnlyNonBeautyMap: Map<*, *> = it.filter { entry -> entry.key == "_sliders" }
                stickerPropertyCount = userOnlyNonBeautyMap.size
            }
            kuruEngineEventBridge.renderingEnabled.onNext(stickerPropertyCount > 0 || mixedSticker.sticker.downloadType.isLensMade)
            applySavedValues(stickerId)
            if (mixedSticker.sticker.downloadType.isLensMade) { KuruEngineWrapper.snapshotLensBeautyFilterOverall() }
        }

        if (isDirectPathEnabled) {
            renderer.setStickerAndRender(mixedSticker, { refreshSession() }, stickerSet)
        } else {
            renderer.setSticker(mixedSticker, jsonPath, { refreshSession() }, stickerSet)
        }

        renderer.requestRender()
        // The first updateSignal emission is skipped and the second ends the wait. Each emission
        // along the way also requests a render when repeat rendering is not running, so the signal
        // keeps coming for a still image.
        val tapIconShown = renderer.updateSignal
            .doOnNext {
                if (!renderer.isRenderSubscribed()) {
                    renderer.requestRender()
                }
            }
            .skip(1)
            .take(1)

        stickerDisposables.add(tapIconShown.subscribe {
            // After the second update, rendering is switched off, the saved values are applied
            // once more on the render thread for a real sticker, and the callback receives the
            // tracker, touch and lens-beauty availability.
            kuruEngineEventBridge.renderingEnabled.onNext(false)
            if(!mixedSticker.sticker.isNull()) {
                renderer.enqueueRenderTask { applySavedValues(stickerId) }
            }
            function?.invoke(StickerRenderData(
                TrackerHolder.INSTANCE.ableAnimation.requireValue(),
                renderer.engine.engineWrapper.engineStatus.touchActivated.requireValue(),
                (if (mixedSticker.sticker.downloadType.isLensMade) KuruEngineWrapper.isAvailableLensBeautyOverall() else false)
            ))
        })
    }

    /**
     * The style page turns the controller on when its feature starts and off when it ends: the
     * sticker's playback follows (guess: active = playing).
     */
    fun setActive(active: Boolean) {
        if (active) startPlayback() else stopPlayback()
    }

    fun setAutoAppDistortion(enable: Boolean) {
        KuruEngine.ServiceConfig.setUsesAutoAppDistortion(enable)
    }

    fun shouldForceOffWatermark(): Boolean {
        return currentSticker.forceOffWatermark
    }

    /**
     * 렌더 신호 기반으로, timeoutMillSec 이내로 count 만큼의 신호를 기다림
     */
    fun takeListWithTimeout(count: Int, timeoutMillSec: Long): Single<Unit> {
        // skip(count) followed by take(1) waits for update number count+1; for example, count 2
        // completes on the third signal. Only that item reaches timeout, so the Single fails with
        // a TimeoutException if it does not arrive within timeoutMillSec of subscribing.
        return renderer
            .updateSignal
            .skip(count.toLong())
            .take(1)
            .timeout(timeoutMillSec, TimeUnit.MILLISECONDS)
            .toList()
            .map { _ -> Unit }
    }

    override fun onStart() {
        // Resets to the NULL sticker, which stops playback, then clears both subscription groups;
        // if the NULL sticker is already current, setSticker returns early at its id check.
        setSticker(BaobabMixedSticker.NULL, "")
        stickerDisposables.clear()
        renderDisposables.clear()
    }

    override fun onStop() {
        // Subscribes the loop that follows renderingEnabled. combineLatest emits the latest flag
        // whenever it changes, or once the update signal has been quiet for 150 ms; nothing
        // happens while the NULL sticker is set.
        super.onStop()

        // 렌더 가능 여부에 따라 반복 렌더 시작/중지
        renderDisposables.add(
            Observable.combineLatest(
                kuruEngineEventBridge.renderingEnabled.distinctUntilChanged(),
                renderer.updateSignal.debounce(150, TimeUnit.MILLISECONDS)
            ) { shouldDraw, _ -> shouldDraw }
                .filter { !currentSticker.sticker.isNull() }
                .subscribe({
                               // true starts repeat rendering only if it is not already running;
                               // false stops it only if it is running.
                               if (it) {
                                   if (!renderer.isRenderSubscribed()) {
                                       startPlayback()
                                       renderer.requestRender()
                                   }
                               } else {
                                   if (renderer.isRenderSubscribed()) {
                                       stopPlayback()
                                   }
                               }
                           })
        )

        renderer.setNeedFaceDetect(true)
        renderer.requestRender()
    }

    /**
     * 현재 스티커의 활성 탭 트리거 인덱스 + 1 을 리턴, 스티커가 없으면 0
     */
    fun getActiveTapTriggerIndex(): Int {
        if (!currentSticker.isNull()) {
            return KuruEngine.SceneConfig.getActiveTapTriggerIdx(currentSticker.sticker.stickerId) + 1
        } else {
            return 0
        }
    }

    companion object {
        private const val distortionKey = "baobab_distortion"

        /**
         * Fixed to true, so setSticker always uses setStickerAndRender and the jsonPath branch is
         * not taken.
         */
        val isDirectPathEnabled = true

        /** Whether the style page may turn the app's face distortion on (the direct path). */
        fun isAvailable(): Boolean = isDirectPathEnabled
    }

    /**
     * The GL read and the conversion happen inside a render task, because GL calls need the render
     * thread's context; the Single completes only when that task runs, and the converted bitmap is
     * asserted non-null before it is emitted.
     */
    fun readBitmapAsync(sourceTextureInt: Int, width: Int, height: Int) = Single.create<Bitmap> { emitter ->
        renderer.enqueueRenderTask {
            val bitmap = renderer.getEngineWrapper().buildBitmapFromGL(sourceTextureInt, width, height)
            emitter.onSuccess(BitmapConverter.convert(bitmap, false, true)!!)
        }
        renderer.requestRender()
    }

    fun postEvent(name: String, arg: String) {
        // Queued on the render thread like the other engine calls, then followed by a render
        // request.
        renderer.enqueueRenderTask {
            renderer.getEngineWrapper().postEventToKuru(name, arg)
        }
        renderer.requestRender()
    }

    /**
     * App-distortion stickers take the weight through the beauty manager's one-touch weight; all
     * other stickers set the engine's detail weight for the "all" target. For example, a slider at
     * 50 arrives here as 0.5.
     */
    private fun applyDistortionWeight(value: Float) {
        if (currentSticker.isAppDistortion) {
            beautyManager.contentResolver.setOneTouchWeight(value)
        } else {
            renderer.getEngineWrapper().sceneRenderConfig.setUniDetailWeight("all", value)
        }
    }

    fun requestStickerEvent(arg: String) {
        // The returned disposable, if there is one, joins the session group, so the request is
        // cancelled when refreshSession runs for the next sticker.
        kuruEngineEventBridge.requestScript(arg, currentSticker.sticker.stickerId, object : EngineEventHandler.ScriptRequestCallback {
        })?.let { sessionDisposables.add(it) }
    }

    fun resetSticker(function: ((StickerRenderData) -> Unit)?) {
        setSticker(BaobabMixedSticker.NULL, "", function)
    }

    override fun release() {
        // dispose, unlike clear, also makes these groups dispose anything added to them later.
        stickerDisposables.dispose()
        renderDisposables.dispose()
    }

    fun setDistortionWeight(stickerId: Long, weight: Int) {
        // Weights arrive as percentages: 75 becomes 0.75.
        val realWeight = (weight) / 100f

        // Every sticker has its value stored. The current sticker also gets it applied on the
        // render thread.
        saveChangedSlideValue(stickerId, distortionKey, realWeight)
        // For any other sticker id the value is only stored; applySavedValues applies it the next
        // time that sticker is set.
        if (stickerId == currentSticker.sticker.stickerId) {
            // queueevent
            renderer.enqueueRenderTask {
                applyDistortionWeight(realWeight)
            }
        }
    }

    fun setStickerNumberProperty(stickerId: Long, key: String, value: Int) {
        // Uses the same percent scaling as the distortion weight; for example, 30 is stored and
        // applied as 0.3.
        val realValue = value / 100f
        saveChangedSlideValue(stickerId, key, realValue)

        if (stickerId == currentSticker.sticker.stickerId) {
            renderer.enqueueRenderTask {
                setNumberProperty(key, realValue)
            }
        }
    }

    private fun setNumberProperty(key: String, value: Float) {
        renderer.engine.propertyConfig.setNumberPropertyConfigEx(key, value)
        // filter intensity, makeup intensity 변경 시 lens beauty 갱신
        if (key == "filterOverallSliderValue" || key == "makeupOverallSliderValue") {
            KuruEngineWrapper.updateLensBeautyFilterOverall()
        }
    }

    private fun setSliderValues(stickerId: Long, sliders: FloatArray) {
        // Runs activate, the float array write and endOfConfig in this order, so the array is
        // written while that sticker is active.
        KuruEngine.StickerConfig.activate(stickerId, "")
        KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", sliders)
        KuruEngine.StickerConfig.endOfConfig()
    }

    /***
     * 저장된 스티커 별 값을 엔진에 적용
     */
    override fun applySavedValues(stickerId: Long) {
        // Dispatches each saved entry by key: the distortion key goes to applyDistortionWeight,
        // "_sliders" goes to setSliderValues, and any other key is treated as a number property.
        // The values are cast, so every key must hold a Float except "_sliders", which holds a
        // FloatArray.
        val domain = (valuesById[stickerId]) as HashMap<*, *>?
        domain?.forEach {
            if (it.key === distortionKey) {
                applyDistortionWeight(it.value as Float)
            } else if (it.key === "_sliders") {
                setSliderValues(stickerId, it.value as FloatArray)
            } else {
                // 나머지는 number property 설정
                setNumberProperty(it.key as String, it.value as Float)
            }
        }
    }

    override fun startPlayback() {
        // Skipped when repeat rendering is already running, so repeated calls do not restart it;
        // otherwise force render is turned on and rendering repeats at the debug gallery fps.
        renderer.enqueueRenderTask {
            if (renderer.isRenderSubscribed()) {
                return@enqueueRenderTask
            }

            renderer.setForceRender(true)
            renderer.startRepeatRender(DebugProperty.galleryFps)
        }
    }

    override fun stopPlayback() {
        // render canceler
        val renderCount = 1
        val renderStillTimeoutMillis = 2000L

        // Waits for one more update before stopping, so the pending frame is drawn first; if no
        // update comes within 2 s, the timeout error is ignored and rendering keeps running.
        renderer.updateSignal
            .take(renderCount.toLong())
            .timeout(renderStillTimeoutMillis, TimeUnit.MILLISECONDS)
            .subscribe ({
                            if (renderer.isRenderSubscribed()) {
                                renderer.setForceRender(false)
                                renderer.stopRepeatRender()
                            }
                        }, {
                            // timeout 됐으면 그냥 둔다
                        })
    }

    fun setSliderValuesInt(stickerId: Long, values: IntArray) {
        // Each entry is scaled like the other setters, so [50, 100] becomes [0.5, 1.0], and the
        // whole array is stored under "_sliders".
        val realValues = (values.map { it / 100f }).toFloatArray()

        saveChangedSlideValue(stickerId, "_sliders", realValues)

        if (stickerId == currentSticker.sticker.stickerId) {
            renderer.enqueueRenderTask {
                setSliderValues(stickerId, realValues)
            }
        }
    }
}
