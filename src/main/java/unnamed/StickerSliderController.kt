/*
 * Drives sticker rendering for an image editor. It loads a sticker and its slider defaults, writes
 * slider values and a touch flag into the engine's per-sticker Lua data, and reads GL textures
 * back as bitmaps. Engine work is queued with renderer.enqueueRenderTask, a render request
 * follows, and results return through RxJava Singles. currentStickerId is the shared state that
 * decides whether changeSticker does any work. onStart and resetSticker set it back to the null
 * sticker. Engine events reach eventSubject through the nested listener, which onStop registers
 * and onStart removes.
 */
package unnamed

import unnamed.BitmapUtils2 as BitmapConverter
import android.graphics.Bitmap
import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.SlideType
import com.fendezo.sticker.model.sticker.Sticker
import io.reactivex.subjects.PublishSubject
import io.reactivex.Single
import com.linecorp.kuru.attribute.Releasable as Releasable2

class StickerSliderController(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: EngineEventHandler
) : StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {
    /**
     * Emits pairs of event name and argument from the engine listener. A PublishSubject replays
     * nothing, so only subscribers present at emission see an event.
     */
    val eventSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()

    /**
     * Stays at the null sticker id until createStickerSingle runs. changeSticker compares against
     * it to skip reloading the same sticker.
     */
    private var currentStickerId: Long = Sticker.NULL.stickerId

    private val kuruListener = KuruEventListener(renderer, this)

    companion object {
        private const val STICKER_SLIDER_VALUE = "stickerSliderValue"
        private const val STICKER_SLIDER_VALUE2 = "stickerSliderValue2"
        // One flag shared by all sliders. Each slider write sets it, so writing the first, third
        // or fourth slider clears it to false.
        private const val STICKER_SLIDER_TOUCHED = "isStickerSliderValue2BeingTouched"
        private const val STICKER_SLIDER_VALUE3 = "stickerSliderValue3"
        private const val STICKER_SLIDER_VALUE4 = "stickerSliderValue4"
    }

    fun setStickerSliderValue4(oid: String, sliderValue4: Float) {
        setSliderValue(oid, STICKER_SLIDER_VALUE4, sliderValue4, false)
    }

    fun setStickerSliderValue3(oid: String, sliderValue3: Float) {
        setSliderValue(oid, STICKER_SLIDER_VALUE3, sliderValue3, false)
    }


    fun setStickerSliderValue2(oid: String, sliderValue2: Float, isBeingTouched: Boolean) {
        setSliderValue(oid, STICKER_SLIDER_VALUE2, sliderValue2, isBeingTouched)
    }


    /** The DSLR focus slider: the second slider, with its touch flag. */
    fun setFocusValue(oid: String, value: Float, isTouched: Boolean) = setStickerSliderValue2(oid, value, isTouched)

    /** The DSLR depth slider: the third slider. */
    fun setDepthValue(oid: String, value: Float) = setStickerSliderValue3(oid, value)

    /** The DSLR blur-edges slider: the fourth slider. */
    fun setBlurEdgesValue(oid: String, value: Float) = setStickerSliderValue4(oid, value)

    fun setStickerSliderValue(oid: String, sliderValue: Float) {
        setSliderValue(oid, STICKER_SLIDER_VALUE, sliderValue, false)
    }

    /**
     * Converts and uploads the bitmap inside a render task, so the Single succeeds with the
     * texture id only when that task runs.
     */
    fun bitmapToSingle(bitmap: Bitmap): Single<Int> {
        return Single.create {
            renderer.enqueueRenderTask {
                val bitmapRGBA = GlProgramFactory.convertBitmap(bitmap, 0)
                // uploaded as a new texture on the render thread; its id is what the sticker reads
                it.onSuccess(GlProgramFactory.loadTexture(bitmapRGBA, 0))
            }
            renderer.requestRender()
        }
    }

    override fun onStart() {
        // Events reach eventSubject only between onStop, which adds the listener again, and the
        // next onStart.
        kuruEngineEventBridge.removeListener(kuruListener)

        // Only when a sticker is loaded does this stop repeat rendering and swap in the null
        // sticker. Its completion callback then drops all loaded TFLite models.
        if (currentStickerId != BaobabMixedSticker.NULL.sticker.stickerId) {
            renderer.stopRepeatRender()
            currentStickerId = BaobabMixedSticker.NULL.sticker.stickerId
            renderer.setSticker(BaobabMixedSticker.NULL, "", null, {
                this.clearLoadedModels()
            })
            renderer.requestRender()
        }

        // Leaves the controller in the no-sticker state whichever branch ran, so a later
        // changeSticker does not treat the old sticker as current.
        currentStickerId = BaobabMixedSticker.NULL.sticker.stickerId
    }


    fun captureGlFrame(textureId: Int, width: Int, height: Int): Single<Bitmap> {
        return Single.create {
            renderer.enqueueRenderTask {
                // The GL read and the flip by BitmapConverter both happen on the render thread.
                // The flipped bitmap is non-null asserted before it is emitted.
                val bitmap = renderer.engine.engineWrapper.buildBitmapFromGL(textureId, width, height)
                val safeBitmap = BitmapConverter.flipBitmap(bitmap, false, true)
                it.onSuccess(safeBitmap!!)
            }
            renderer.requestRender()
        }
    }

    override fun onStop() {
        kuruEngineEventBridge.addListener(kuruListener)
    }

    fun sendKuruEvent(name: String, arg: String) {
        renderer.enqueueRenderTask {
            renderer.engine.engineWrapper.postEventToKuru(name, arg)
        }
        renderer.requestRender()
    }

    /**
     * Unlike onStart, this does not check the current id and leaves repeat rendering and loaded
     * TFLite models as they are.
     */
    fun resetSticker() {
        renderer.setSticker(BaobabMixedSticker.NULL,"")
        currentStickerId = BaobabMixedSticker.NULL.sticker.stickerId
        renderer.requestRender()
    }

    fun changeSticker(
        stickerRootPath: String,
        stickerId: Long,
        slideTitleInfo: SlideTitleDefaults,
        targetOid: String
    ): Single<VoidType> {
        return Single.just(VoidType.I)
            .flatMap {
                // Only a different, positive id loads. With currentStickerId 42, the ids 42, 0 and
                // -1 all emit the null sticker. Slider configs are read and applied synchronously
                // before loadSticker's Single is built.
                if (currentStickerId != stickerId && stickerId > 0)
                    return@flatMap loadSliderConfigs(stickerId, targetOid, stickerRootPath, slideTitleInfo).let { sliders ->
                        applySlideValues(targetOid, sliders).let {
                            loadSticker(stickerRootPath, stickerId, stickerManager)
                        }
                    }

                else
                    Single.just(BaobabMixedSticker.NULL)
            }
            .flatMap { sticker ->
                if(sticker==BaobabMixedSticker.NULL)
                    // The null sticker ends the chain with VoidType.I without touching the
                    // renderer.
                    Single.just(VoidType.I)
                else
                    createStickerSingle(sticker,stickerRootPath, targetOid)
            }
    }

    fun setSliderTouched(oid: String, isTouched: Boolean) {
        renderer.enqueueRenderTask {
            // Uses the same id parsing as setSliderValue: an oid ending in "000123456" gives
            // 123456L. An oid shorter than nine characters throws inside the render task.
            val stickerId = oid.substring(oid.length - 9, oid.length)
            KuruEngine.StickerConfig.activate(stickerId.toLong(), "")
            // Only the touch flag is written; slider values keep what they had.
            KuruEngine.StickerConfig.LuaData.setBool(STICKER_SLIDER_TOUCHED, isTouched)
            KuruEngine.StickerConfig.endOfConfig()
        }
        renderer.requestRender()
    }

    private fun createStickerSingle(
        sticker: BaobabMixedSticker,
        stickerRootPath: String,
        oid: String
    ): Single<VoidType> {
        return Single.create {
            // Set at subscription, before the render work runs, so a repeated changeSticker with
            // the same id is skipped at once.
            currentStickerId = sticker.sticker.stickerId

            // The saved values and the config, with its encryption prefix, are queued before
            // setStickerWithOid is called.
            renderer.enqueueRenderTask {
                applySavedValues(currentStickerId)
                val kuruConfig = sticker.sticker.kuruConfig
                kuruConfig.encryptionPrefix = "b612_!@#_"
                KuruEngineWrapper.setKuruConfig(kuruConfig)
            }

            renderer.setStickerWithOid(sticker, stickerRootPath, oid)
            // Success comes from the render callback and is dropped if the subscriber has already
            // disposed.
            renderer.requestRender {
                if (!it.isDisposed) {
                    it.onSuccess(VoidType.I)
                }
            }
        }
    }

    private fun clearLoadedModels() {
        KuruEngine.TfliteWrapper.clearLoadedModelsAll()
    }

    private fun loadSliderConfigs(
        stickerId: Long,
        oid: String,
        stickerRootPath: String,
        slideTitleInfo: SlideTitleDefaults
    ): List<StickerSlideController.SlideValue> {
        // Each slider config becomes a SlideItem. A null key becomes an empty string, and a type
        // with no matching SlideType key falls back to SlideType.NORMAL.
        stickerManager.getSticker(
            stickerId,
            stickerRootPath
        ).downloaded.configs.sliders.let { configs ->
            return buildSlideItems(oid, configs.map { SlideItem(it.key.orEmpty(), it.value, SlideType.entries.firstOrNull { t -> t.key == it.type } ?: SlideType.NORMAL) })
        }
    }

    private fun setSliderValue(
        oid: String,
        sliderKey: String,
        sliderValue: Float,
        isBeingTouched: Boolean,
        stickerRender: Boolean = true
    ) {
        // The value is written twice: once through the inherited number property, and once into
        // the sticker's Lua data together with the touch flag, between activate and endOfConfig.
        renderer.enqueueRenderTask {
            setNumberProperty(oid, sliderKey, sliderValue)

            // the last nine characters of the oid are the numeric sticker id
            val stickerId = oid.substring(oid.length - 9, oid.length)
            KuruEngine.StickerConfig.activate(stickerId.toLong(), "")
            KuruEngine.StickerConfig.LuaData.setFloat(sliderKey, sliderValue)
            KuruEngine.StickerConfig.LuaData.setBool(STICKER_SLIDER_TOUCHED, isBeingTouched)
            KuruEngine.StickerConfig.endOfConfig()
        }
        // Every caller here keeps the default of true, so each slider write requests a render.
        if (stickerRender)
            renderer.requestRender()
    }

    class KuruEventListener(private val renderer: ImageEditRenderer, private val controller: StickerSliderController) : EventHandler2 {
        /**
         * Holds the name from the last matching isNameForMe call; onEvent dispatches on it.
         */
        private var eventName: String = ""

        /**
         * Stores the matched name for the following onEvent. A name that does not match leaves
         * the previous one in place.
         */
        override fun isNameForMe(name: String): Boolean {
            return (name == "SimpleEventRequestManager" || name == "SimpleEventResponseManager"
                    || name == "Async.SaveImage" || name == "AifilterLoad"
                    || name == "Async.HideProgress" || name == "Async.ShowProgress" || name == "Async.UpdateProgress" ).also {
                if (it) this.eventName = name
            }
        }

        override fun apply(name: String, arg: String): String {
            // Returns an empty string for any name and argument.
            return ""
        }

        override fun onEvent(arg: String) {
            when (eventName) {
                "Async.UpdateProgress" -> {
                    controller.eventSubject.onNext(Pair("Async.UpdateProgress", arg))
                    // Starts repeat rendering only when it is not already subscribed, so repeated
                    // progress updates do not restart it.
                    if (!renderer.isRenderSubscribed()) {
                        renderer.startRepeatRender(DebugProperty.galleryFps)
                    }
                }
                "Async.HideProgress" -> {
                    controller.eventSubject.onNext(Pair("Async.HideProgress", arg))
                    renderer.setForceRender(false)
                    renderer.stopRepeatRender()
                }
                "Async.ShowProgress" -> {
                    // ShowProgress is not forwarded to eventSubject. It only forces rendering and
                    // starts repeat rendering at the debug gallery fps.
                    renderer.setForceRender(true)
                    renderer.startRepeatRender(DebugProperty.galleryFps)
                }
                else -> {
                    // The remaining accepted names, the two SimpleEvent managers, Async.SaveImage
                    // and AifilterLoad, are forwarded with the stored name.
                    controller.eventSubject.onNext(Pair(eventName, arg))
                }
            }
        }
    }

}
