/*
 * Turns makeup and eye-light choices into calls on the beauty bridge, then asks the image renderer
 * to redraw. Per-makeup choices (content, sub-content and intensity) live in
 * appliedMakeupContents. Eye-light choices are kept per face id, and their intensities per
 * content. changeMakeupContent seeds a default intensity from stickerManager, passes it through
 * changeMakeupIntensity, and then applies either makeup or skin tone. onStart wipes all of this
 * state and restores the personal-beauty pair saved by the last enableMakeup. onStop calls
 * enableMakeup(false).
 */
package unnamed

import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.sticker.model.BaobabMixedSticker
import io.reactivex.subjects.PublishSubject
import com.linecorp.kuru.attribute.Releasable
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a

open class MakeupEffectPresenter(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    private val beautyModuleBridge: BeautyModuleBridge,
    kuruEngineEventBridge: EngineEventHandler,
    private val faceDetectManager: FaceDetectEventHandler
) : StickerSlideController(renderer, kuruEngineEventBridge), Releasable {

    // region Member Variables
    private val appliedSubject: PublishSubject<VoidType> = PublishSubject.create()
    private val changedSubject: PublishSubject<Makeup> = PublishSubject.create()
    private val makeupMap = mutableMapOf<Makeup, Content>()
    /**
     * Its isApplied flag is read by most bridge calls below and is cleared by reset() in onStart.
     */
    private val makeupStateTracker = MakeupStateTracker()
    /**
     * Keyed by makeup only, so the faceId passed to the getters does not select a separate entry.
     */
    private var appliedMakeupContents = mutableMapOf<Makeup, AppliedMakeupContent>()
    private val lifecycleDisposable = c82()
    private var lifecycleStartDisposable: ix2? = null
    private val sliderValueKey: String = "makeupSliderValue"
    private val supportsSliderValue = true
    /**
     * Caches eye-light intensities by content; misses are filled from stickerManager's stored
     * slider value with 0f as the fallback.
     */
    private val eyeLightValues = HashMap<Content, Float>()
    /**
     * Eye-light content per face id; reading a face with no entry stores Content.NONE for it.
     */
    private var appliedEyeLights = HashMap<Int, Content>()
    /**
     * Holds the (image, sticker) personal-beauty config pair. enableMakeup refreshes it before
     * changing anything, and onStart writes it back on the render thread.
     */
    private var videoEnabledValues = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage to KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
    private var isStarted = false
    private var faceDetectId = -1
    // endregion Member Variables

    // region Override Functions
    override fun onStart() {
        // The start subscription is disposed and dropped before the shared container is disposed,
        // so no earlier lifecycle stream keeps running.
        lifecycleStartDisposable?.dispose()
        lifecycleStartDisposable = null
        lifecycleDisposable.dispose()

        // This must run while appliedMakeupContents still holds entries, because it tells the
        // bridge which makeups to clear.
        clearAppliedMakeupContentOnMakeupNode()

        faceDetectId = -1

        // Queued on the render thread so that the restored flags and the effective face id (-1)
        // take effect before the next frame.
        renderer.enqueueRenderTask {
            renderer.setPersonalBeautyEnabled(videoEnabledValues.first, videoEnabledValues.second)
            renderer.filterChainKuru.chain.setMakeupEffectiveFaceId(-1)
        }
        beautyModuleBridge.clearState()
        cachedItems.clear()
        makeupStateTracker.reset()
        makeupMap.clear()
        eyeLightValues.clear()
        appliedEyeLights.clear()
        renderer.setSticker(BaobabMixedSticker.NULL, "", null, null, false)
        // Render flags are switched off only inside this callback, after the base bitmap has been
        // cleared.
        renderer.clearBaseBitmap {
            renderer.renderParam.makeupOn = false
            renderer.renderParam.editMakeupOn = false
            renderer.renderParam.customSkinToneOn = false
            renderer.setNeedFaceDetect(true)

            setMakeupEnabled(false)

            beautyModuleBridge.onMakeupDisabled()

            renderer.enqueueRenderTask(Runnable {
                renderer.resizeToPendingBitmap()
            })
            renderer.clearBaseBitmap()
        }
    }

    override fun onStop() {
        enableMakeup(false)
    }

    override fun release() {
        isStarted = false
    }
    // endregion Override Functions

    // region Another Functions
    ////////////////
    // CONTRACTS //
    ///////////////
    protected open fun setMakeupEnabled(enabled: Boolean) {
        beautyModuleBridge.setMakeupEnabled(-1, enabled)
    }

    ////////////////
    // INTERFACES //
    ////////////////
    fun getFaceDetectStream(): l08<EventSignal> {
        return faceDetectManager.getFilteredEvents()
    }

    fun getDefaultValue(makeup: Makeup): Float{
        return makeup.defaultValue
    }

    /**
     * Creates and stores an empty AppliedMakeupContent the first time a makeup is seen, so callers
     * never get null.
     */
    protected open fun getAppliedMakeupContent(faceId: Int, makeup: Makeup): AppliedMakeupContent {
        return appliedMakeupContents[makeup] ?: run {
            val appliedMakeupContent = AppliedMakeupContent()
            appliedMakeupContents[makeup] = appliedMakeupContent
            appliedMakeupContent
        }
    }

    fun getMakeupSubContents(makeup: Makeup): List<SubContent> = beautyModuleBridge.getSubContents(makeup)

    fun isNoneContent(content: Content): Boolean {
        return beautyModuleBridge.isNoneContent(content)
    }

    fun isApplied(): Boolean = makeupStateTracker.isApplied

    fun isSkinToneMakeup(makeupType: String): Boolean = MakeupType.byKey(makeupType) == MakeupType.SKIN_TONE

    fun getAppliedEyeLight(faceId: Int): Content {
        // getOrPut records NONE for unknown faces, so the first lookup also grows the map.
        return appliedEyeLights.getOrPut(faceId) { Content.NONE }
    }

    fun getEyeLightValue(eyeLight: Content): Float {
        return eyeLightValues.getOrPut(eyeLight) {
            stickerManager.getSliderValue(eyeLight.id, 0f)
        }
    }

    ///////////////
    // MODIFIERS //
    ///////////////
    fun enableMakeup(enable: Boolean) {
        faceDetectManager.eventSubject.onNext(EventSignal.NoOpEvent.create())

        videoEnabledValues = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage to KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker

        // Makeup flags are always switched on; [enable] only drives personal beauty below
        renderer.renderParam.makeupOn = true
        renderer.renderParam.editMakeupOn = true
        renderer.setNeedFaceDetect(true)
        renderer.renderParam.customSkinToneOn = true

        renderer.enqueueRenderTask {
            // The bridge call happens only if either config value differs from enable. For
            // example, image=true, sticker=false, enable=false: image differs, so both become
            // false. With enable=false and both values false, nothing is called.
            val needPersonalBeauty = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage != enable
            if (needPersonalBeauty || KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker != enable) {
                renderer.setPersonalBeautyEnabled(enable, enable)
            }

            renderer.resizeToPendingBitmap()
        }
        renderer.clearBaseBitmap()
    }

    /**
     * The stored slider value for the content wins; the makeup's defaultValue is used only as the
     * fallback.
     */
    protected open fun applyDefaultSliderValue(appliedMakeupContent: AppliedMakeupContent, makeup: Makeup, content: Content) {
        appliedMakeupContent.setDefaultIntensity(stickerManager.getSliderValue(content.id, getDefaultValue(makeup)))
    }

    /**
     * The second block reads the cached intensity, records eyeLight for faceId, and pushes
     * resource then intensity to the bridge before asking for a render.
     */
    fun applyEyeLight(faceId: Int, makeup: Makeup, eyeLight: Content, downloadedPath: String): m8a<VoidType> {
        return beautyModuleBridge.loadEyeLight(makeup, eyeLight, downloadedPath)
                .q { beautyResponse ->
                    stickerManager.getSticker(eyeLight.id, downloadedPath)
                }.q { stickerResponse ->
                    val eyeLightValue = getEyeLightValue(eyeLight)

                    appliedEyeLights[faceId] = eyeLight

                    beautyModuleBridge.setEyeLightResource(faceId, eyeLight.resourcePath)
                    beautyModuleBridge.setEyeLightIntensity(faceId, eyeLightValue)
                    requestRender()
                }
                .B { VoidType.I }
    }

    /**
     * The default intensity must be set before changeMakeupIntensity, which reads it back through
     * getIntensity().
     */
    fun changeMakeupContent(faceId: Int, makeup: Makeup, content: Content, reapply: Boolean = false, enableStatusCheck: Boolean = true) {
        val appliedMakeupContent = getAppliedMakeupContent(faceId, makeup)
        appliedMakeupContent.setContent(content)
        appliedMakeupContent.setReapply(reapply)
        applyDefaultSliderValue(appliedMakeupContent, makeup, content)

        val isApplied = isApplied()
        // With makeup already applied, choosing a none content forces intensity 0f. For example,
        // applied=true and content none gives 0f, while applied=false passes the stored intensity.
        changeMakeupIntensity(faceId, makeup, if (isApplied && content.isNone()) 0f else appliedMakeupContent.getIntensity())

        if (isSkinToneMakeup(makeup.keyName)) {
            beautyModuleBridge.applySkinTone(content.resourcePath)
        } else {
            // Makeup is applied when either the content is not none or a sub-content is set. If
            // both are empty, the method returns early, so neither the bitmap clear nor the
            // appliedSubject emission happens even when enableStatusCheck is true.
            if (!isNoneContent(appliedMakeupContent.getContent()) ||
                    appliedMakeupContent.getSubContent() != SubContent.NONE) {
                beautyModuleBridge.applyMakeup(faceId, makeup, appliedMakeupContent.getContent(), appliedMakeupContent.getSubContent(), isApplied, reapply)
            } else {
                return
            }
        }

        if (enableStatusCheck) {
            renderer.clearBaseBitmap()
            appliedSubject.onNext(VoidType.I)
        }
    }

    /**
     * Stores the intensity first because the non-skin-tone branch reads it back from the same
     * object.
     */
    fun changeMakeupIntensity(faceId: Int, makeup: Makeup, intensity: Float) {
        val appliedMakeupContent = getAppliedMakeupContent(faceId, makeup)
        appliedMakeupContent.setIntensity(intensity)

        if (isSkinToneMakeup(makeup.keyName)) {
            beautyModuleBridge.setSkinToneIntensity(intensity)
        } else {
            beautyModuleBridge.setMakeupIntensity(faceId, makeup, appliedMakeupContent.getContent(), appliedMakeupContent.getIntensity(),
                    isApplied())
        }
        requestRender()
    }

    protected open fun clearAppliedMakeupContentOnMakeupNode(enableStatusCheck: Boolean = false) {

        for (makeup in appliedMakeupContents.keys) {
            appliedMakeupContents[makeup]?.let {
                // Entries already holding the empty content are skipped, so the bridge is asked to
                // clear only real selections.
                if (it.getContent().id == emptyContent().id) {
                    return@let
                }
                // Face -1 is passed here, not a specific face id.
                beautyModuleBridge.clearMakeup(-1, makeup, isApplied())

                if (isApplied()) {
                    beautyModuleBridge.clearAppliedState(-1, makeup)
                }

                it.setContent(emptyContent())
            }
        }

        // The map is emptied even for skipped entries, so the next getAppliedMakeupContent starts
        // fresh.
        appliedMakeupContents.clear()

        if (enableStatusCheck) {
            requestRender()
        }
    }

    /**
     * Unlike changeMakeupContent, this always applies, clears the base bitmap and emits, with no
     * none check and without the reapply argument.
     */
    fun changeSubContent(faceId: Int, makeup: Makeup, subContent: SubContent) {
        getAppliedMakeupContent(faceId, makeup).let {
            it.setSubContent(subContent)
            beautyModuleBridge.applyMakeup(faceId, makeup, it.getContent(), it.getSubContent(), isApplied())
            renderer.clearBaseBitmap()
            appliedSubject.onNext(VoidType.I)
        }
    }
    // endregion Another Functions

    fun setEyeLightValue(faceId: Int, eyeLight: Content, value: Float) {
        // The resource is pushed only when the face's current eye light differs; an unknown face
        // compares against NONE.
        if (getAppliedEyeLight(faceId) != eyeLight) {
            beautyModuleBridge.setEyeLightResource(faceId, eyeLight.resourcePath)
        }

        // A cache miss here seeds the value from stickerManager, so the first call compares
        // against the stored slider value.
        if (getEyeLightValue(eyeLight) != value) {
            beautyModuleBridge.setEyeLightIntensity(faceId, value)
        }

        // Both maps are updated whether or not the bridge was called, so later calls compare
        // against these values.
        appliedEyeLights[faceId] = eyeLight
        eyeLightValues[eyeLight] = value
        requestRender()
    }
}
