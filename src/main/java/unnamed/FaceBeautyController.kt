/*
 * Keeps the photo editor's face-beauty edits per detected face and passes them to a beauty bridge
 * and the renderer. Setters route by type: FaceShape values go through storeFullValue, other
 * beauties through storeCommonValue or, with a partial option, storePartialValue. Index -1 only
 * records a default value and does not touch the bridge. Engine-side changes are queued with
 * enqueueRenderTask and followed by a render request. onStop subscribes to renderer updates and
 * reapplies personal-beauty flags, while onStart drops subscriptions and resets the stored edits;
 * start() and clear() reuse these two.
 */
package unnamed

import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyBase
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.common.beauty.kuru.PartialOption
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable
import com.linecorp.kuru.attribute.Releasable as Releasable2

class FaceBeautyController(
    renderer: ImageEditRenderer,
    private val faceDetectManager: FaceDetectEventHandler,
    kuruEngineEventBridge: EngineEventHandler,
    private val beautyModuleBridge: BeautyModuleBridge
) : StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {
    private var bgDistortionEnabled = false

    /**
     * Per-face maps keyed by face index, each inner map holding the last value set for a beauty.
     * Index -1 never gets an entry here, because those values go to defaultValues.
     */
    private val beautyValuesByFace: HashMap<Int, HashMap<BeautyBase, Float>> = HashMap()
    /**
     * Blemish removal state per face index. Unlike the value maps it can hold key -1, which
     * flushRemoveBlemish skips when switching faces off.
     */
    private val removeBlemishByFace: HashMap<Int, Boolean> = HashMap()
    /**
     * Values set with index -1, keyed by beauty. They are only recorded here and are never sent to
     * the bridge.
     */
    private val defaultValues: HashMap<BeautyBase, Float> = HashMap()
    /**
     * First partial option and normalized power per face and beauty, as written by
     * storePartialValue.
     */
    private val partialOptionsByFace: HashMap<Int, HashMap<Beauty, PartialPower>> =
        HashMap()
    private val disposables = CompositeDisposable()

    /**
     * Fed from the callback that setRemoveBlemish passes to renderer.requestRender.
     */
    private val voidSubject: PublishSubject<VoidType> = PublishSubject.create()

    /**
     * Snapshot of the service config's personal-beauty switches for image and sticker.
     * resetAllEdits reapplies it inside a render task, and onStop takes it again.
     */
    private var personalBeautyFlags: kotlin.Pair<Boolean, Boolean> = PairFactory.create(
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
    )

    /**
     * Tone slider values keyed by name. setToneTanLight and setToneCoolWarm write them, and a
     * reset empties them.
     */
    private val toneValues = HashMap<String, Float>()

    override fun onStart() {
        // Clearing first means the update subscription made in onStop stops running before the
        // edits are reset.
        disposables.clear()
        resetAllEdits()
    }

    override fun onStop() {
        bgDistortionEnabled = false
        faceDetectManager.eventSubject.onNext(EventSignal.NoOpEvent.create())
        personalBeautyFlags = PairFactory.create(
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        )
        // If either switch is off in the service config, both are turned on for the renderer. For
        // example, image=true and sticker=false gives setPersonalBeautyEnabled(true, true). The
        // snapshot taken just above keeps the original pair so resetAllEdits can restore it.
        if (!KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage || !KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker) {
            renderer.setPersonalBeautyEnabled(true, true)
        }
        renderer.setNeedFaceDetect(true)
        // Observes the renderer's update signal on the main thread and swallows errors. The
        // subscription lives in disposables until onStart or release clears it.
        renderer.updateSignal.composeObservableObserveOnMain().subscribe({ voidType: VoidType ->
            this.handleVoidType(
                voidType
            )
        }, { ignored -> }).addToDisposables(
            disposables
        )
    }

    private fun handleVoidType(voidType: VoidType) {
        // no-op
    }

    private fun resetAllEdits() {
        // Tone and clarity parameters are zeroed directly, outside a render task, before the
        // bridge and the local maps are reset.
        renderer.renderParam.toneUp = 0.0f
        renderer.renderParam.toneCoolWarm = 0.0f
        renderer.renderParam.toneTanLight = 0.0f
        renderer.renderParam.clarity = 0.0f
        beautyModuleBridge.reset()
        defaultValues.clear()
        beautyValuesByFace.clear()
        toneValues.clear()
        partialOptionsByFace.clear()
        bgDistortionEnabled = false
        // Reads removeBlemishByFace to find which faces to switch off, then clears that map.
        flushRemoveBlemish()
        // These engine calls are queued as a render task. The personal-beauty flags used here are
        // the snapshot from construction or from the last onStop.
        renderer.enqueueRenderTask {
            KuruEngineWrapper.setBgDistortionCorrectionEnabled(false)
            renderer.setPersonalBeautyEnabled(
                personalBeautyFlags.first,
                personalBeautyFlags.second
            )
            KuruRenderChainWrapper.PersonalBeauty.resetPersonalBeautyParams()
        }
    }

    private fun flushRemoveBlemish() {
        renderer.renderParam.removeBlemishOn = false
        // Collects the faces whose removal is on, skipping -1. For example, {-1:true, 0:true,
        // 2:false} gives [0]. The list is built before the clear below, so the queued task keeps
        // its indices.
        val indices = removeBlemishByFace.filterValues { it }
            .keys
            .filterNot { it == -1 }
            .toList()
        renderer.enqueueRenderTask {
            indices.forEach {
                renderer.filterChainKuru.chain.setRemoveBlemish(it, false)
            }
        }
        removeBlemishByFace.clear()
    }

    private fun storePartialValue(
        index: Int,
        beauty: Beauty,
        value: Float,
        partialOption: PartialOption
    ) {
        // Index -1 stores the raw, unnormalized value as a default and skips the bridge.
        if (index == -1) {
            defaultValues[beauty] = value
            return
        }

        val options = partialOptionsByFace.getOrPut(index) { HashMap() }

        // The normalized value is used both for the recorded PartialPower and for the bridge call.
        val normalizedValue = beautyModuleBridge.normalizeValue(beauty, value)

        if (options[beauty] == null) {
            // Only the first value per face is recorded
            options[beauty] = PartialPower.create(partialOption, normalizedValue)
        }
        // Unlike the recorded option, the bridge receives the value and option of every call, so
        // later calls still change the rendering.
        beautyModuleBridge.setPartialValue(index, beauty, normalizedValue, partialOption)
    }

    private fun storeFullValue(
        index: Int,
        beauty: FaceShape,
        value: Float,
        refresh: Boolean
    ) {
        if (index == -1) {
            defaultValues[beauty] = value
            return
        }
        val valuesForIndex = beautyValuesByFace.getOrPut(index) { HashMap() }
        valuesForIndex[beauty] = value
        beautyModuleBridge.setFaceShapeValue(index, beauty, value)
        // With refresh=false, callers can set several values before a single requestRender.
        if (refresh) {
            requestRender()
        }
    }

    private fun storeCommonValue(
        index: Int,
        beauty: BeautyBase,
        value: Float,
        refresh: Boolean
    ) {
        if (index == -1) {
            defaultValues[beauty] = value
            return
        }

        val valuesForIndex = beautyValuesByFace.getOrPut(index) { HashMap() }
        // Only Beauty values are normalized, stored and sent. For any other BeautyBase this step
        // does nothing beyond the empty map created above.
        if (beauty is Beauty) {
            val normalizedValue = beautyModuleBridge.normalizeValue(beauty, value)
            valuesForIndex[beauty] = normalizedValue
            // The skin tone-up beauty goes to setSkinToneValue without the face index. Every other
            // beauty is set per face.
            if (isSkinToneUp(beauty)) {
                beautyModuleBridge.setSkinToneValue(beauty, normalizedValue)
            } else {
                beautyModuleBridge.setBeautyValue(index, beauty, normalizedValue)
            }
        }

        if (refresh) {
            requestRender()
        }
    }

    private fun isSkinToneUp(beautyBase: BeautyBase): Boolean {
        return beautyBase.keyName == "skintoneup"
    }

    /**
     * Turns clarity off along with the four skin flags; enableSkinEdit sets the same five flags
     * back on.
     */
    fun disableSkinEdit() {
        disableClarity()
        renderer.renderParam.editSkinOn = false
        renderer.renderParam.skinTextureOn = false
        renderer.renderParam.oilRemoverOn = false
        renderer.renderParam.skinToneupOn = false
    }

    fun setToneTanLight(toneTanLight: Float) {
        // Tone values are kept under the keys "toneDownUp" and "toneCoolWarm". The render
        // parameter is written inside a render task, and requestRender follows.
        toneValues["toneDownUp"] = toneTanLight
        renderer.enqueueRenderTask {
            renderer.renderParam.toneTanLight = toneTanLight
        }
        requestRender()
    }

    fun enableSkinEdit() {
        enableClarity()
        renderer.renderParam.editSkinOn = true
        renderer.renderParam.skinTextureOn = true
        renderer.renderParam.oilRemoverOn = true
        renderer.renderParam.skinToneupOn = true
    }

    fun disableDistortion() {
        renderer.renderParam.editDistortionOn = false
    }

    fun enableDistortion() {
        renderer.renderParam.editDistortionOn = true
    }

    fun getBeautyIndex(beauty: Beauty): Int {
        return beautyModuleBridge.indexOf(beauty)
    }

    fun getReshapeBeauties(): List<Beauty> {
        // If a "plump" beauty is present, it gets the 3d_mouth_plump distortion name by changing
        // the object the bridge returned. Without a match, the list comes back as it was.
        var beauties = beautyModuleBridge.getMenuBeauties(MenuType.EDIT_RESHAPE)
        beauties.find {
            it.keyName == "plump"
        }?.apply {
            distortionName = "3d_mouth_plump"
        }
        return beauties
    }

    fun getBeautyGroup(beauty: Beauty): Int {
        return beautyModuleBridge.groupOf(beauty)
    }

    /**
     * NEGATIVE_INFINITY means that no value was given, so the beauty's defaultValue is used. For
     * example, with no value and defaultValue 0.5, the result is computeValue(beauty, 0.5). An id
     * of -1 returns 0 first, and a non-Beauty returns its defaultValue without computing.
     */
    fun resolveBeautyValue(beauty: BeautyBase, value: Float = Float.NEGATIVE_INFINITY): Float {
        if (beauty.id == -1L) {
            return 0f
        }
        return if (beauty is Beauty) {
            val target = if (value == Float.NEGATIVE_INFINITY) beauty.defaultValue else value
            beautyModuleBridge.computeValue(beauty, target)
        } else {
            beauty.defaultValue
        }
    }

    fun disableClarity() {
        renderer.renderParam.editClarityOn = false
    }

    fun enableClarity() {
        renderer.renderParam.editClarityOn = true
    }

    fun getBeautyList(): List<Beauty> {
        return beautyModuleBridge.getAllBeauties()
    }

    fun getFaceDetectState(): EventSignal {
        return faceDetectManager.getLatestEvent()
    }

    val faceDetectEvents
        get() = faceDetectManager.getFilteredEvents()

    fun getMiddleFaceMenu(): List<Beauty> {
        return beautyModuleBridge.getMenuBeauties(MenuType.MIDDLE_FACE)
    }

    fun getFaceShapeIndex(faceShape: FaceShape): Int {
        return beautyModuleBridge.faceShapeIndex(faceShape)
    }

    fun getFaceShapes(): List<FaceShape> {
        // Wrapping the result in a new ArrayList gives the caller a separate, mutable list.
        return ArrayList(beautyModuleBridge.faceShapeList())
    }

    fun getFaceShapeGroup(faceShape: FaceShape): Int {
        return beautyModuleBridge.faceShapeGroup(faceShape)
    }

    fun getDuplexScale(beauty: BeautyBase): Float {
        // Full-duplex beauties get scale 2, and everything else gets 1.
        return if (beauty is Beauty && beauty.fullDuplex) 2f else 1f
    }

    fun getThreeDBeautyList(): List<Beauty> {
        return beautyModuleBridge.getCategoryBeauties(CategoryType.THREE_D_BEAUTY)
    }

    fun isFullDuplex(beauty: BeautyBase): Boolean {
        return if (beauty is Beauty) beauty.fullDuplex else false
    }

    fun set3DBeautyTabShown2(shown: Boolean) {
        beautyModuleBridge.settings().beautyPrefs().set3DBeautyTabShown(shown)
    }

    fun setToneCoolWarm(toneCoolWarm: Float) {
        toneValues["toneCoolWarm"] = toneCoolWarm
        renderer.enqueueRenderTask {
            renderer.renderParam.toneCoolWarm = toneCoolWarm
        }
        requestRender()
    }

    /**
     * Only subscriptions are dropped here; the stored edit maps are left as they are.
     */
    override fun release() {
        disposables.clear()
    }

    /**
     * The field changes at once, but the engine switch only happens when the queued render task
     * runs.
     */
    fun setBgDistortionEnabled(bgDistortionEnabled: Boolean) {
        this.bgDistortionEnabled = bgDistortionEnabled
        renderer.enqueueRenderTask {
            KuruEngineWrapper.setBgDistortionCorrectionEnabled(bgDistortionEnabled)
        }
        renderer.requestRender()
    }

    /** Shows the unedited photo while show is true (the compare button), via the chain's original-image switch. */
    fun showOriginalImage(show: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.showOriginalImage(show)
        }
        renderer.requestRender()
    }

    /**
     * removeBlemishOn becomes true on every call, even with enabled=false. Index -1 only records
     * the state. Any other index also queues the chain change and renders, then emits on
     * voidSubject from the render callback.
     */
    fun setRemoveBlemish(index: Int, enabled: Boolean) {
        renderer.renderParam.removeBlemishOn = true
        if (index == -1) {
            removeBlemishByFace[index] = enabled
        } else {
            removeBlemishByFace[index] = enabled
            renderer.enqueueRenderTask {
                renderer.filterChainKuru.chain.setRemoveBlemish(index, enabled)
            }
            renderer.requestRender { voidSubject.onNext(VoidType.I) }
        }
    }

    fun setPartialBeautyValue(
        index: Int,
        beauty: BeautyBase,
        value: Float,
        partialOption: PartialOption
    ) {
        // A Beauty always renders after its partial value is stored. Any other BeautyBase falls
        // back to setBeautyValue with refresh=true, and partialOption is not used.
        if (beauty is Beauty) {
            storePartialValue(index, beauty, value, partialOption)
            requestRender()
            return
        } else {
            setBeautyValue(index, beauty, value)
        }
    }

    fun setBeautyValue(
        index: Int,
        beauty: BeautyBase,
        value: Float,
        refresh: Boolean = true
    ) {
        // FaceShape values go to the bridge's face-shape setter; everything else takes the common
        // path.
        if (beauty is FaceShape) {
            storeFullValue(index, beauty, value, refresh)
        } else {
            storeCommonValue(index, beauty, value, refresh)
        }
    }

    fun setEngineEnabled(enabled: Boolean) {
        renderer.setUniDistortionVersion(enabled)
    }

    /** Whether the preview's touches also reach the other layers while the 3D reshape edits (set by its screen). */
    var isOtherLayerTouchable = false

    /** The 3D reshape's face mode: the face distortion edit is on. */
    fun setFaceMode() = enableDistortion()

    /** The face mode's engine parameter: the unified v3 (3D) distortion. */
    fun setFaceModeParam() = setEngineEnabled(true)

    /** The face mode works on the detected faces, so the renderer detects them. */
    fun setFaceSupportedMode() = renderer.setNeedFaceDetect(true)

    /** Leaves the face mode's engine parameter: back to the v2 distortion. */
    fun clearSupportedMode() = setEngineEnabled(false)

    /** Starts the face edit (onStop is this controller's set-up step); completes after a render. */
    fun start(): io.reactivex.Single<Any> {
        // onStop subscribes and reapplies the flags first. Callers then wait on the Single
        // returned by createModel.
        onStop()
        return createModel()
    }

    /** Stops the face mode's distortion edit. */
    fun stop() = disableDistortion()

    /** Drops the face edits (onStart resets them). */
    fun clear() = onStart()

    /** Back to the renderer's own drawing of the content. */
    fun autoDrawMode() = renderContent()

}
