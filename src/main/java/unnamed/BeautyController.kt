/*
 * Holds the beauty-editing state for a photo edit session and passes each change to the beauty
 * module bridge and the renderer. Callers set per-face values, toggles, tones and blemish removal
 * through the public setters. Each setter records its value in a map keyed by track, where -1 is
 * the global slot, and most then request a render. onStop must run before editing: it forces
 * personal beauty on and turns on edit mode. onStart clears every map and then queues work on
 * the renderer to switch recorded toggles off and restore the saved personal-beauty flags.
 */
package unnamed

import unnamed.EventSignal as FaceDetectResult2
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyBase
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.common.beauty.kuru.PartialOption
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.StickerSlideController as BaseEffectController
import unnamed.FaceDetectEventHandler as FaceDetectManager

class BeautyController(
    renderer: EffectRenderer,
    private val faceDetectManager: FaceDetectManager,
    kuruEngineEventBridge: KuruEngineEventBridge,
    private val beautyModuleBridge: BeautyModuleBridge,
) : BaseEffectController(renderer, kuruEngineEventBridge), ControllerLifecycle {
    
    private val disposables = CompositeDisposable()
    private val resetSubject = PublishSubject.create<VoidType>()
    
    private var bgDistortionEnabled = false
    /**
     * Holds the image and sticker personal-beauty flags as (image, sticker). It is captured again
     * in onStop and written back to the renderer in restoreTrackStates.
     */
    private var personalBeautyFlags = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage to
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
    
    /**
     * Beauty and face-shape values per track. Beauty entries hold engine values and face-shape
     * entries hold the raw value. Values set with track -1 go to globalBeautyValues instead.
     */
    private val trackBeautyValues = HashMap<Int, HashMap<BeautyBase, Float>>()
    private val globalBeautyValues = HashMap<BeautyBase, Float>()
    private val partialBeautyValues = HashMap<Int, HashMap<Beauty, kotlin.Pair<PartialOption, Float>>>()
    /**
     * Records every toggle set on each track so restoreTrackStates can switch each one off on
     * reset.
     */
    private val beautyToggleByTrack = HashMap<Int, HashMap<Beauty, Boolean>>()
    private val pendingToggleReset = HashMap<Int, HashMap<Beauty, Boolean>>()
    private val removeBlemishByTrack = HashMap<Int, Boolean>()
    private val toneValues = HashMap<String, Float>()
    
    override fun onStart() {
        disposables.clear()
        resetAll()
    }
    
    override fun onStop() {
        bgDistortionEnabled = false
        // Sends an empty face result so observers don't keep faces from an earlier session.
        faceDetectManager.eventSubject.onNext(FaceDetectResult2.empty())
        
        personalBeautyFlags = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage to
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        
        // If either service flag is off, personal beauty is forced on for both. The captured flags
        // are restored on reset.
        if (!KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage ||
            !KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
         ) {
            renderer.setPersonalBeautyEnabled(true, true)
        }
        
        renderer.setNeedFaceDetect(true)
        
        // Render events are collected into disposables so release and onStart can handle the
        // subscription. Errors are ignored.
        RxUtils.addTo(
            RxUtils.toObservable(renderer.updateSignal).subscribe(
                { onRenderEvent(it) },
                { /* no-op */ }
            ),
            disposables
        )
    }
    
    override fun release() {
        disposables.clear()
    }
    
    private fun onRenderEvent(event: Any) {
        // Nothing to do on render events
    }
    
    fun getBeautyList(): List<Beauty> = beautyModuleBridge.getBeautyList()

    /**
     * Returns a mutable copy of the bridge's list.
     */
    fun getFaceShapes(): List<FaceShape> = beautyModuleBridge.getFaceShapes().toMutableList()

    fun getThreeDBeauties(): List<Beauty> = beautyModuleBridge.getBeautiesByCategory(CategoryType.THREE_D_BEAUTY)

    fun getReshapeBeauties(): List<Beauty> {
        val beauties = beautyModuleBridge.getBeauties(MenuType.EDIT_RESHAPE)
        // Sets distortionName on the first entry keyed "plump" before the list is returned. If
        // there is no such entry, the list is returned unchanged.
        beauties.firstOrNull { it.keyName == "plump" }?.let { plump ->
            plump.distortionName = "3d_mouth_plump"
        }
        return beauties
    }

    fun getFaceDetectResult(): FaceDetectResult2 = faceDetectManager.getLatestEvent()

    fun getFaceDetectObservable(): Observable<FaceDetectResult2> = faceDetectManager.getFilteredEvents()

    fun set3DTabShown(shown: Boolean) {
        beautyModuleBridge.getBeautyModule().getConfig().set3DBeautyTabShown(shown)
    }
    
    /**
     * An id of -1 always gives 0. A value of Float.NEGATIVE_INFINITY stands for "use the default",
     * so for a Beauty with defaultValue 30 the bridge converts 30. Types other than Beauty return
     * their default without going through the bridge.
     */
    fun getBeautyValue(beauty: BeautyBase, value: Float): Float {
        if (beauty.id == -1L) return 0f
        return when (beauty) {
            is Beauty -> {
                val percent = if (value == Float.NEGATIVE_INFINITY) beauty.defaultValue else value
                beautyModuleBridge.getBeautyValue(beauty, percent)
            }
            else -> beauty.defaultValue
        }
    }
    
    /**
     * Full-duplex beauties are scaled by 2 and everything else by 1, which matches isFullDuplex.
     */
    fun getDuplexScale(beauty: BeautyBase): Float {
        return if (beauty is Beauty && beauty.fullDuplex) 2f else 1f
    }
    
    fun isFullDuplex(beauty: BeautyBase): Boolean {
        return beauty is Beauty && beauty.fullDuplex
    }
    
    fun getBeautyTrackIndex(beauty: Beauty): Int = beautyModuleBridge.getBeautyTrackIndex(beauty)

    fun getBeautyTrackValue(beauty: Beauty, includeGlobal: Boolean): Int {
        return beautyModuleBridge.getBeautyTrackValue(beauty, includeGlobal)
    }

    fun getBeautyIndex(beauty: Beauty): Int = beautyModuleBridge.getBeautyIndex(beauty)

    fun getFaceShapeTrack(faceShape: FaceShape): Int = beautyModuleBridge.getFaceShapeTrack(faceShape)

    fun getFaceShapeIndex(faceShape: FaceShape): Int = beautyModuleBridge.getFaceShapeIndex(faceShape)
    
    fun isFacialSymmetryAvailable(value: Int): Boolean {
        return beautyModuleBridge.getBeautyModule().getConfig().canApplyFacialSymmetry(value)
    }
    
    /**
     * With updateResult false, the value is stored and sent to the bridge but no render is
     * requested. This lets callers batch several changes.
     */
    fun setBeauty(track: Int, beauty: BeautyBase, value: Float, updateResult: Boolean = true) {
        when (beauty) {
            is FaceShape -> applyBeautyValue(track, beauty, value, isFaceShape = true, updateResult)
            else -> applyBeautyValue(track, beauty, value, isFaceShape = false, updateResult)
        }
    }
    
    private fun applyBeautyValue(track: Int, base: BeautyBase, value: Float, isFaceShape: Boolean, updateResult: Boolean) {
        // The global slot only records the value. It makes no bridge call and requests no render.
        if (track == -1) {
            globalBeautyValues[base] = value
            return
        }
        val trackValues = trackBeautyValues.getOrPut(track) { HashMap() }
        when (base) {
            is Beauty -> {
                // The engine value, not the caller's value, is stored, so trackBeautyValues holds
                // the converted numbers.
                val percent = beautyModuleBridge.toEngineValue(base, value)
                trackValues[base] = percent
                // Skin tone-up is applied without a track
                if (isSkinToneUp(base)) {
                    beautyModuleBridge.setSkinToneUp(base, percent)
                } else {
                    beautyModuleBridge.setBeauty(track, base, percent)
                }
            }
            is FaceShape -> {
                trackValues[base] = value
                // setBeauty passes isFaceShape true exactly when base is a FaceShape.
                if (isFaceShape) {
                    beautyModuleBridge.setFaceShape(track, base, value)
                } else {
                    beautyModuleBridge.applyFaceShape(track, base, value)
                }
            }
        }
        // This is reached for any non-global track, even when base is neither a Beauty nor a
        // FaceShape.
        if (updateResult) {
            requestRender()
        }
    }
    
    private fun isSkinToneUp(base: BeautyBase): Boolean = base.keyName == "skintoneup"

    /**
     * A Beauty takes the partial path and always renders. Other types fall back to setBeauty with
     * its default updateResult of true.
     */
    fun setBeautyWithOption(track: Int, beauty: BeautyBase, value: Float, option: PartialOption) {
        if (beauty is Beauty) {
            setPartialBeauty(track, beauty, value, option)
            requestRender()
        } else {
            setBeauty(track, beauty, value)
        }
    }
    
    fun setBeautyToggle(track: Int, beauty: Beauty, enabled: Boolean, updateResult: Boolean = true) {
        synchronized(beautyToggleByTrack) {
            val trackToggles = beautyToggleByTrack.getOrPut(track) { HashMap() }
            trackToggles[beauty] = enabled
        }
        // The toggle is recorded before it reaches the module, so a later reset can find it.
        beautyModuleBridge.getBeautyModule().getToggles().setEnabled(beauty, track, enabled)
        if (updateResult) {
            requestRender()
        }
    }
    
    fun setRemoveBlemish(track: Int, enabled: Boolean) {
        // The flag is set to true whatever the track or enabled value. applyBlemishRemoval sets it
        // back to false.
        renderer.renderParam.removeBlemishOn = true
        
        // Track -1 is only recorded. No engine call is queued and no render happens.
        if (track == -1) {
            removeBlemishByTrack[track] = enabled
            return
        }
        
        removeBlemishByTrack[track] = enabled
        // The engine call goes through the render queue so it runs on the renderer's thread. After
        // the next render, resetSubject emits.
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setRemoveBlemish(track, enabled)
        }
        renderer.requestRender(postRenderTask = {
            resetSubject.onNext(VoidType.I)
        })
    }
    
    private fun applyBlemishRemoval() {
        renderer.renderParam.removeBlemishOn = false
        
        // The enabled tracks are copied into a list before the map is cleared below, so the queued
        // lambda still sees them. For example, {-1:true, 0:true, 2:false} gives [0].
        val tracksToRemove = removeBlemishByTrack.filterValues { it }.keys.filter { it != -1 }
        renderer.enqueueRenderTask {
            for (track in tracksToRemove) {
                renderer.filterChainKuru.chain.setRemoveBlemish(track, false)
            }
        }
        removeBlemishByTrack.clear()
    }
    
    private fun setPartialBeauty(track: Int, beauty: Beauty, value: Float, option: PartialOption) {
        if (track == -1) {
            globalBeautyValues[beauty] = value
        } else {
            // Only the first option and value recorded for a beauty on a track are kept in the
            // map. Every call still passes the current value and option to the bridge.
            val trackPartial = partialBeautyValues.getOrPut(track) { HashMap() }
            val percent = beautyModuleBridge.toEngineValue(beauty, value)
            val existing = trackPartial[beauty]
            if (existing == null) {
                trackPartial[beauty] = option to percent
            }
            beautyModuleBridge.setPartialBeauty(track, beauty, percent, option)
        }
    }

    fun setToneUpDown(value: Float) {
        // The value is stored under a fixed key, and the renderer parameter is changed on the
        // render thread before the render request.
        toneValues["toneDownUp"] = value
        renderer.enqueueRenderTask { renderer.renderParam.toneTanLight = value }
        requestRender()
    }

    fun setToneCoolWarm(value: Float) {
        toneValues["toneCoolWarm"] = value
        renderer.enqueueRenderTask { renderer.renderParam.toneCoolWarm = value }
        requestRender()
    }

    /**
     * The engine setting is changed on the render queue, and a render follows right away.
     */
    fun setBgDistortionEnabled(enabled: Boolean) {
        bgDistortionEnabled = enabled
        renderer.enqueueRenderTask {
            KuruEngineWrapper.setBgDistortionCorrectionEnabled(enabled)
        }
        renderer.requestRender()
    }
    
    fun disableClarityEdit() {
        renderer.renderParam.editClarityOn = false
    }
    
    fun enableClarityEdit() {
        renderer.renderParam.editClarityOn = true
    }
    
    /**
     * Turning skin editing off also turns clarity editing off. enableSkinEdit mirrors this.
     */
    fun disableSkinEdit() {
        disableClarityEdit()
        renderer.renderParam.editSkinOn = false
        renderer.renderParam.skinTextureOn = false
        renderer.renderParam.oilRemoverOn = false
        renderer.renderParam.skinToneupOn = false
    }
    
    fun enableSkinEdit() {
        enableClarityEdit()
        renderer.renderParam.editSkinOn = true
        renderer.renderParam.skinTextureOn = true
        renderer.renderParam.oilRemoverOn = true
        renderer.renderParam.skinToneupOn = true
    }
    
    fun disableDistortionEdit() {
        renderer.renderParam.editDistortionOn = false
    }
    
    fun enableDistortionEdit() {
        renderer.renderParam.editDistortionOn = true
    }
    
    /**
     * The order matters. Parameters and the bridge are reset, the maps are cleared, blemish work
     * is queued, and then toggle restoration is queued. The recorded toggles are moved to
     * pendingToggleReset here because restoreTrackStates still needs them.
     */
    private fun resetAll() {
        renderer.renderParam.toneUp = 0f
        renderer.renderParam.toneCoolWarm = 0f
        renderer.renderParam.toneTanLight = 0f
        renderer.renderParam.clarity = 0f
        
        beautyModuleBridge.reset()
        
        globalBeautyValues.clear()
        trackBeautyValues.clear()
        toneValues.clear()
        partialBeautyValues.clear()
        bgDistortionEnabled = false
        
        applyBlemishRemoval()
        
        synchronized(beautyToggleByTrack) {
            beautyToggleByTrack.forEach { (track, toggles) ->
                pendingToggleReset.getOrPut(track) { HashMap() }.putAll(toggles)
            }
            beautyToggleByTrack.clear()
        }
        
        // restoreTrackStates is queued after the blemish lambda, so both run on the render thread
        // in that order.
        renderer.enqueueRenderTask {
            restoreTrackStates()
        }
    }
    
    private fun restoreTrackStates() {
        // Each toggle recorded before the reset is switched off without a render request per
        // toggle. A toggle set again since the reset is left as it is.
        synchronized(beautyToggleByTrack) {
            pendingToggleReset.forEach { (track, toggles) ->
                toggles.forEach { (beauty, _) ->
                    if (beautyToggleByTrack[track]?.containsKey(beauty) != true) {
                        beautyModuleBridge.getBeautyModule().getToggles().setEnabled(beauty, track, false)
                    }
                }
            }
            pendingToggleReset.clear()
        }
        
        KuruEngineWrapper.setBgDistortionCorrectionEnabled(false)
        
        // The flags captured in onStop are written back, which undoes the forced setting from
        // onStop.
        renderer.setPersonalBeautyEnabled(personalBeautyFlags.first, personalBeautyFlags.second)
        KuruRenderChainWrapper.PersonalBeauty.resetPersonalBeautyParams()
    }

    companion object
}
