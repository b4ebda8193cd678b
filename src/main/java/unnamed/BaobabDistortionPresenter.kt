/*
 * Drives one mixed sticker on the renderer and keeps per-sticker adjustments: sliders, numeric
 * engine properties and a distortion weight. Adjustments are stored by sticker id through
 * saveStickerProperty and are pushed to the engine on the render thread only when the id matches
 * currentSticker. applyStickerConfig replays the stored values when a sticker loads. While a
 * sticker loads, or while the engine reports it can render, the renderer runs a continuous loop;
 * it drops back to on-demand rendering after the next rendered frame. Engine events claimed by the
 * listener are republished on eventSubject, and snapshots copy face shape and beauty levels into
 * the BeautyManager.
 */
package unnamed

import android.graphics.Bitmap
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.RenderType
import com.fendezo.common.beauty.domain.model.mapper.BeautyInfoMapper
import com.fendezo.sticker.model.BaobabMixedSticker
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import com.fendezo.sticker.model.status.StickerStatus
import unnamed.BitmapUtils2 as BitmapUtils
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventHandler
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.StickerSlideController as BaseEffectController

/**
 * BaobabMixedSticker를 다루는 presenter.
 * 슬라이더는 KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders") 경로 사용.
 */
class BaobabDistortionPresenter(
    renderer: EffectRenderer,
    kuruEngineEventBridge: KuruEngineEventBridge,
    private val beautyBridge: BeautyModuleBridge,
) : BaseEffectController(renderer, kuruEngineEventBridge), ControllerLifecycle {

  /**
   * Holds the onStop subscription; cleared in onStart and disposed in release.
   */
  private val statusDisposables = CompositeDisposable()

  /**
   * Holds the frame wait of the latest setSticker call; it is cleared before each new load, so an
   * earlier load can no longer report status or reapply config.
   */
  private val stickerDisposables = CompositeDisposable()

  /**
   * Holds engine action requests for the current scene; it is cleared in setSticker's pre-load
   * callback when another sticker takes over.
   */
  private val sceneDisposables = CompositeDisposable()

  /**
   * Starts as NULL. Its sticker id decides whether a change is sent to the engine now or only
   * stored.
   */
  private var currentSticker: BaobabMixedSticker = BaobabMixedSticker.NULL

  private val eventSubject = PublishSubject.create<Pair<String, String>>()

  /**
   * isNameForMe records the matched name and onEvent pairs it with the value, so each pair is
   * right only if the two calls come in that order for the same event.
   */
  private val kuruEventListener = object : KuruEventHandler {
    // Empty until the first accepted name; afterwards it always holds the most recently accepted
    // one.
    private var holdEventName = ""

    override fun apply(name: String, arg: String): String {
      // Returns an empty string for every name and argument.
      return ""
    }

    override fun onEvent(holdEventValue: String) {
      eventSubject.onNext(Pair(holdEventName, holdEventValue))
    }

    override fun isNameForMe(eventName: String): Boolean {
      return when (eventName) {
        "SimpleEventRequestManager",
        "SimpleEventResponseManager",
        "Async.SaveImage",
        "Async.ShowProgress",
        "Async.UpdateProgress",
        "Async.HideProgress" -> {
          holdEventName = eventName
          true
        }
        else -> false
      }
    }
  }

  init {
    // Registered at construction, so claimed events reach eventSubject from the start.
    kuruEngineEventBridge.addListener(kuruEventListener)
  }

  private fun setEnginePropertyNumber(name: String, value: Float) {
    renderer.kuruRenderChain.kuruEngineWrapper.setNumberPropertyConfigEx(name, value)
    // Only the two overall slider keys also refresh the lens beauty overall state; other keys just
    // set the property.
    when (name) {
      "filterOverallSliderValue",
      "makeupOverallSliderValue",
      -> {
        KuruEngineWrapper.updateLensBeautyFilterOverall()
      }
    }
  }

  private fun applySliderValues(stickerId: Long, stickerProperties: FloatArray) {
    // The order activate, setFloatArray, endOfConfig is kept so the array is written under
    // "_sliders" for this sticker id.
    KuruEngine.StickerConfig.activate(stickerId, "")
    KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", stickerProperties)
    KuruEngine.StickerConfig.endOfConfig()
  }

  fun setSliderValues(stickerId: Long, value: IntArray) {
    // Converts percent to fraction: [0, 50, 100] becomes [0.0, 0.5, 1.0].
    val floatArray = value.map {
      it / 100f
    }.toFloatArray()
    // Always stored, so applyStickerConfig can replay it when this sticker is loaded later.
    saveStickerProperty(stickerId, "_sliders", floatArray)

    if (stickerId == currentSticker.sticker.stickerId) {
      renderer.enqueueRenderTask {
        applySliderValues(stickerId, floatArray)
      }
    }
  }

  fun setSticker(
    mixedSticker: BaobabMixedSticker,
    jsonPath: String,
    stickerStatusResult: ((StickerStatus) -> Unit)?,
  ) {
    // Reselecting the current sticker reports status at once without reloading; the third field is
    // always false here.
    if (currentSticker.sticker.stickerId == mixedSticker.sticker.stickerId) {
      stickerStatusResult?.invoke(
        StickerStatus(
          TrackerHolder.ableAnimation.requireValue(),
          renderer.kuruRenderChain.kuruEngineWrapper.engineStatus.touchActivated.requireValue(),
          false
        )
      )
      return
    }

    if (mixedSticker.sticker.isNull()) {
      // A NULL sticker schedules the loop to stop after a frame, and any real sticker starts
      // continuous rendering.
      onStickerLoadTimeout()
    } else {
      onStickerLoadStarted()
    }

    stickerDisposables.clear()
    val stickerId = mixedSticker.sticker.stickerId
    // Passed to the renderer as the pre-load callback. It resets the old scene config, swaps
    // currentSticker and drops the scene requests.
    val preLoadedCallback = {
      currentSticker.sceneConfig.reset()
      currentSticker = mixedSticker
      sceneDisposables.clear()
    }

    val callback = Runnable {
      val hashMap = stickerProperties[stickerId]
      // Elvis binds tighter than >, so this is (size ?: 0) > 0: true only when the stored map has
      // a "_sliders" entry.
      val hasSlider = hashMap?.filterKeys { it == "_sliders" }?.size ?: 0 > 0
      setConfigPending(hasSlider || mixedSticker.sticker.downloadType.isLensMade)

      applyStickerConfig(stickerId)

      if (mixedSticker.sticker.downloadType.isLensMade) {
        KuruEngineWrapper.snapshotLensBeautyFilterOverall()
      }
    }

    if (DISTORTION_ENABLED) {
      renderer.applyDistortion(mixedSticker, preLoadedCallback, callback)
    } else {
      renderer.applySticker(mixedSticker, jsonPath, preLoadedCallback, callback)
    }
    renderer.requestRender()

    // Every frame requests another render when not continuous, which keeps frames coming.
    // skip(1).take(1) finishes on the second frame after the load.
    renderer.updateSignal.doOnNext {
      if (!renderer.isRenderSubscribed()) {
        renderer.requestRender()
      }
    }.skip(1).take(1).subscribe {
      // Clears the pending flag and replays the stored config once more. The third status field
      // reports lens beauty availability only for lens-made stickers.
      setConfigPending(false)
      if (!mixedSticker.sticker.isNull()) {
        renderer.enqueueRenderTask {
          applyStickerConfig(stickerId)
        }
      }
      stickerStatusResult?.invoke(
        StickerStatus(
          TrackerHolder.ableAnimation.requireValue(),
          renderer.kuruRenderChain.kuruEngineWrapper.engineStatus.touchActivated.requireValue(),
          if (mixedSticker.sticker.downloadType.isLensMade) {
            KuruEngineWrapper.isAvailableLensBeautyOverall()
          } else {
            false
          }
        )
      )
    }.let(stickerDisposables::add)
  }

  fun setUsesAutoAppDistortion(enabled: Boolean) {
    KuruEngine.ServiceConfig.setUsesAutoAppDistortion(enabled)
  }

  fun getForceOffWatermark(): Boolean {
    return currentSticker.forceOffWatermark
  }

  /**
   * Skips count frames and waits for the next one, so count 2 waits for the third frame. It errors
   * if that takes more than timeout ms; toList().map {} turns the single item into Unit.
   */
  fun getStickerFrames(count: Int, timeout: Long): Single<Unit> =
    renderer.updateSignal.skip(count.toLong()).take(1).timeout(timeout, TimeUnit.MILLISECONDS).toList().map { }


  override fun onStart() {
    // Clearing goes through setSticker with NULL, then face shapes go back to
    // FaceShapeSnapshot.DEFAULT.
    setSticker(BaobabMixedSticker.NULL, "", null)
    resetFaceShapes()

    stickerDisposables.clear()
    statusDisposables.clear()
  }

  fun applyFaceShapeSnapshot(snapshot: FaceShapeSnapshot) {
    val beautyManager = getBeautyManager()

    var currentFaceShape: FaceShape? = null

    // Every face shape is set and saved. Its level is looked up by keyName in the snapshot and
    // defaults to 0 when absent.
    beautyManager.beautyStore.faceShapeInfos.forEach { faceShapeInfo ->
      val faceShape = BeautyInfoMapper.map(faceShapeInfo)

      if (faceShape.id == snapshot.faceShapeId) {
        currentFaceShape = faceShape
      }

      // For example, the value 30 for this keyName becomes 30.0f, and a missing key becomes 0f.
      val level = snapshot.faceShapeLevels.entries.firstOrNull { it.key == faceShapeInfo.keyName }?.value?.toFloat() ?: 0f

      beautyManager.contentResolver.setFaceShapeLevel(faceShape, level)
      beautyManager.contentResolver.saveFaceShapeLevel(faceShape, level)
    }

    // The shape whose id equals snapshot.faceShapeId is set and saved again, so it is the last one
    // written.
    currentFaceShape?.let {
      val level = snapshot.faceShapeLevels.entries.firstOrNull { it.key == currentFaceShape?.keyName }?.value?.toFloat() ?: 0f
      beautyManager.contentResolver.setFaceShapeLevel(it, level)
      beautyManager.contentResolver.saveFaceShapeLevel(it, level)
    }

    // Skin tone types and the skin_smoother and skin_glow items are left untouched. The other
    // beauty levels are set but, unlike face shapes, not saved.
    beautyManager.beautyStore.beautyItemInfos
      .filter { it.renderType != RenderType.SKIN_TONE_UP && it.renderType != RenderType.SKIN_TONE }
      .filter { it.distortionName != "skin_smoother" && it.distortionName != "skin_glow" }
      .forEach { beautyItemInfo ->
        val level =
          snapshot.beautyLevels.entries.firstOrNull { it.key == beautyItemInfo.keyName }?.value?.toFloat() ?: 0f
        beautyManager.contentResolver.setBeautyLevel(
          BeautyInfoMapper.map(
            beautyItemInfo
          ), level
        )
      }
  }

  fun resetFaceShapes() {
    applyFaceShapeSnapshot(FaceShapeSnapshot.DEFAULT)
  }

  override fun onStop() {
    super.onStop()
    // combineLatest emits only after both sources have emitted. Frame bursts are debounced by 150
    // ms, and the emitted value is the engine's ability to render.
    val lensBeautyStatusObservable = Observable.combineLatest(
      kuruEngineEventBridge.ableToRender().distinctUntilChanged(),
      renderer.updateSignal.debounce(150, TimeUnit.MILLISECONDS),
      BiFunction { lensBeautyStatus: Boolean, _: VoidType -> lensBeautyStatus }
    )
      .filter { !currentSticker.sticker.isNull() }

    // true starts the loop if it is not running; false schedules a stop only if it is running.
    lensBeautyStatusObservable.subscribe {
      if (it) {
        if (!renderer.isRenderSubscribed()) {
          onStickerLoadStarted()
          renderer.requestRender()
        }
      } else {
        if (renderer.isRenderSubscribed()) {
          onStickerLoadTimeout()
        }
      }
    }.let(statusDisposables::add)

    renderer.setRenderEnabled(true)
    renderer.requestRender()
  }

  fun getBeautyManager(): BeautyManager = beautyBridge.beautyManager

  fun getEventSubject(): PublishSubject<Pair<String, String>> = eventSubject

  fun getActiveTapTriggerIdx(): Int =
    if (currentSticker.isNull()) {
      // Returns 0 when there is no sticker; otherwise the engine index is shifted so the first
      // trigger is 1.
      0
    } else {
      // 엔진의 0-based 인덱스를 1-based로 변환 (스티커 없음 = 0)
      KuruEngine.SceneConfig.getActiveTapTriggerIdx(currentSticker.sticker.stickerId) + 1
    }


  fun captureBitmap(textureId: Int, width: Int, height: Int): Single<Bitmap> {
    // The GL read runs on the render thread and is flipped with BitmapUtils.flip before it is
    // emitted. A render is requested right after queuing, like the other queueEvent callers here.
    return Single.create { emitter: SingleEmitter<Bitmap> ->
      renderer.enqueueRenderTask {
        val buildBitmapFromGL =
          renderer.sceneRenderer.buildBitmapFromGL(textureId, width, height)
        val appliedBitmap = BitmapUtils.flip(buildBitmapFromGL, false, true)!!
        emitter.onSuccess(appliedBitmap)
      }
      renderer.requestRender()
    }
  }

  override fun release() {
    // Disposed composites dispose anything added later, so after release new setSticker waits are
    // cancelled at once.
    stickerDisposables.dispose()
    statusDisposables.dispose()
  }

  fun postEngineEvent(eventName: String, extra: String) {
    renderer.enqueueRenderTask {
      renderer.sceneRenderer.postEventToKuru(eventName, extra)
    }
    renderer.requestRender()
  }

  fun requestEngineAction(command: String) {
    // A null request result is simply not tracked. Tracked requests are cancelled when the next
    // sticker's pre-load callback clears sceneDisposables.
    kuruEngineEventBridge.requestEvent(command, currentSticker.sticker.stickerId, object : KuruEngineEventBridge.EventCallback() {})
      ?.addTo(sceneDisposables)
  }

  fun clearSticker(result: ((StickerStatus) -> Unit)?) {
    setSticker(BaobabMixedSticker.NULL, "", result)
  }

  /**
   * Like setSliderValue, a value is stored for every id; a value for the current sticker is also
   * applied.
   */
  fun setDistortionWeight(stickerId: Long, value: Int) {
    val normalized = value / 100f
    saveStickerProperty(stickerId, DISTORTION_KEY, normalized)
    if (stickerId == currentSticker.sticker.stickerId) {
      renderer.enqueueRenderTask {
        applyDistortionWeight(normalized)
      }
    }
  }

  /**
   * 앱 디스토션 스티커면 BeautyManager에, 아니면 엔진 sceneRenderConfig에
   * "all"로 uni_detail_weight를 적용한다.
   */
  private fun applyDistortionWeight(normalized: Float) {
    if (currentSticker.isAppDistortion) {
      beautyBridge.beautyManager.contentResolver.setDistortionWeight(normalized)
    } else {
      renderer.sceneRenderer.sceneRenderConfig.setUniDetailWeight("all", normalized)
    }
  }

  /**
   * Dispatches each stored entry by key. Every other key is treated as a Float engine number
   * property, so a value of another type throws ClassCastException.
   */
  override fun applyStickerConfig(stickerId: Long) {
    val hashMap = stickerProperties[stickerId]
    hashMap?.forEach {
      when {
        it.key == DISTORTION_KEY -> {
          applyDistortionWeight(it.value as Float)
        }

        it.key == "_sliders" -> {
          applySliderValues(stickerId, it.value as FloatArray)
        }

        else -> {
          setEnginePropertyNumber(it.key as String, it.value as Float)
        }
      }
    }
  }

  /**
   * Starts the loop at DebugProperty.galleryFps only when it is not already continuous.
   */
  override fun onStickerLoadStarted() {
    renderer.enqueueRenderTask {
      if (!renderer.isRenderSubscribed()) {
        renderer.setContinuousRendering(true)
        renderer.startRenderLoop(DebugProperty.galleryFps)
      }
    }
  }

  override fun onStickerLoadTimeout() {
    // Stops the loop after the next rendered frame. If none arrives within 2000 ms, the timeout
    // error goes to the empty handler and the loop keeps running.
    renderer.updateSignal.take(1).timeout(2000, TimeUnit.MILLISECONDS).subscribe({
      if (renderer.isRenderSubscribed()) {
        renderer.setContinuousRendering(false)
        renderer.stopRenderLoop()
      }
    }, { })
  }

  fun setSliderValue(stickerId: Long, key: String, value: Int) {
    val normalized = value / 100f
    // Stored for every id; the engine is updated only for the current sticker.
    saveStickerProperty(stickerId, key, normalized)
    if (stickerId != currentSticker.sticker.stickerId) return
    renderer.enqueueRenderTask {
      setEnginePropertyNumber(key, normalized)
    }
  }
  companion object {
    /**
     * Map key for the distortion weight among a sticker's stored properties.
     */
    private const val DISTORTION_KEY = "baobab_distortion"

    // true  = applyDistortion 경로
    // false = applySticker 경로
    private const val DISTORTION_ENABLED = true

    fun isDistortionEnabled(): Boolean = DISTORTION_ENABLED
  }
}
