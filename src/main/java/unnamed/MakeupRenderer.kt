/*
 * Forwards beauty, retouch and makeup settings to a Kuru render chain and render parameters. Every
 * change to render state goes through runOnRenderThread: it runs at once when the calling thread
 * is named "renderThread" and is otherwise added to renderQueue. An index of -1 selects the
 * handle-based or shared calls, while any other index selects the per-index "personal" calls.
 * MakeupParam objects are kept per index in two maps: one for live makeup and one for the
 * script/sticker edit set. setScriptNodeEditable moves values between the two maps. Makeup node
 * handles are fetched lazily and cached until release resets them.
 */
package unnamed

import android.graphics.Color

import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper.SceneRenderConfig
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.KuruRenderChainWrapper.EyeBeautyParam
import com.linecorp.kuru.KuruRenderChainWrapper.MakeupParam
import com.linecorp.kuru.KuruRenderChainWrapper.MakeupTypeInfo
import com.linecorp.kuru.KuruRenderChainWrapper.RenderParam
import com.linecorp.kuru.KuruRenderChainWrapper.RetouchParam
import com.fendezo.common.beauty.domain.BeautyMakeupType
import com.fendezo.common.beauty.domain.EyeBeautyType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.RetouchBeautyType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyMark
import com.fendezo.common.beauty.domain.model.BlendType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentType
import com.fendezo.common.beauty.domain.model.SubContent

import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import com.linecorp.kuru.KuruEngineParam as FilterOasisParam

class MakeupRenderer(
    private val renderChain: KuruRenderChainWrapper,
    private val renderParam: RenderParam,
    private val filterOasisParam: FilterOasisParam,
    private val sceneRenderConfig: SceneRenderConfig,
    private val renderQueue: Queue<Runnable>,
) : BeautyRenderer {

    /**
     * These three levels are written on the caller's thread, and only for index -1. No shown code
     * reads them back.
     */
    private var toneUpLevel = 0f
    private var skinSmoothLevel = 0f
    private var skinToneBalanceLevel = 0f
    /**
     * A handle of 0 means "not fetched yet". The getters below query the engine whenever the
     * cached value is 0.
     */
    private var chainMakeupHandle = 0L
    private var stickerMakeupHandle = 0L
    /**
     * Live makeup params, keyed by index. Both this map and the ones below are only touched inside
     * render-thread tasks, so they need no locking.
     */
    private val makeupParams = mutableMapOf<Int, MakeupParam>()
    /**
     * Edit (script/sticker) makeup params, keyed by index. Each entry starts cleared for edit with
     * useColor off.
     */
    private val editMakeupParams = mutableMapOf<Int, MakeupParam>()
    /**
     * This is a ConcurrentHashMap because callers write it on their own thread, while
     * setEnableAppColorMakeup iterates it inside a render-thread task. It holds only weights set
     * for index -1.
     */
    private var uniDetailWeights: MutableMap<String, Float> = ConcurrentHashMap()
    private val retouchParams = mutableMapOf<Int, RetouchParam>()
    private val eyeBeautyParams = mutableMapOf<Int, EyeBeautyParam>()

    override fun applyLipContents(
        index: Int,
        stylePath: String,
        colorPath: String,
        texturePath: String,
        isSticker: Boolean
    ) {
        // Only index -1 reaches the chain, so the index passed below is always -1.
        if (index != -1) return
        runOnRenderThread {
            renderChain.applyLipContents(
                getMakeupHandle(isSticker),
                stylePath,
                colorPath,
                texturePath,
                index
            )
        }
    }

    /**
     * This only drops cached state. The param maps are cleared on the render thread. Nothing is
     * sent to the render chain, and the handles are kept.
     */
    override fun clearCache() {
        // The levels and weights are reset on the calling thread right away. The param maps are
        // cleared later, in order, with other queued render work.
        toneUpLevel = 0f
        skinSmoothLevel = 0f
        skinToneBalanceLevel = 0f
        uniDetailWeights.clear()
        runOnRenderThread {
            makeupParams.clear()
            editMakeupParams.clear()
            retouchParams.clear()
            eyeBeautyParams.clear()
        }
    }

    /**
     * For index -1, matching cached weights are set to 0 rather than removed. Their keys stay, so
     * a later setEnableAppColorMakeup(true) replays them as 0.
     */
    override fun clearUniWeight(index: Int, namePrefix: String) {
        if (index == -1) {
            uniDetailWeights.entries.filter { it.key.startsWith(namePrefix) }.forEach { it.setValue(0f) }
        }
        runOnRenderThread {
            if (index == -1) {
                renderChain.clearUniDistDetailWeight(namePrefix)
            } else {
                renderChain.clearPersonalUniDistDetailWeight(index, namePrefix)
            }
        }
    }

    /**
     * Resetting the handles to 0 makes the next makeup call fetch fresh handles from the chain and
     * the engine. Cached params and weights are kept.
     */
    override fun release() {
        chainMakeupHandle = 0L
        stickerMakeupHandle = 0L
    }

    override fun set3DBeautyTabShown(isShown: Boolean) {
        runOnRenderThread {
            // This uses the static KuruEngine.SceneRenderConfig, not the injected
            // sceneRenderConfig.
            KuruEngine.SceneRenderConfig.setBeautyTabShown(isShown)
        }
    }

    /**
     * The flag is computed outside the task. It is passed to applyBeautyMakeupValue, where it can
     * only switch useColor on, and only for EYE_LIGHT.
     */
    override fun setBeautyMakeup(index: Int, beautyMakeupType: BeautyMakeupType, value: Float) {
        val shouldSharePersonalParam = index != -1
        runOnRenderThread {
            // Beauty makeup always edits the live param, never the edit set. The same object is
            // reused, so values set earlier for this index stay in it.
            val makeupParam = getMakeupParam(index, false)
            applyBeautyMakeupValue(makeupParam, beautyMakeupType, value, shouldSharePersonalParam)
            if (index == -1) {
                renderChain.setMakeupParam(getMakeupHandle(false), makeupParam, false)
            } else {
                renderChain.setMakeupParam(makeupParam, index)
            }
        }
    }

    override fun setClarity(value: Float) {
        runOnRenderThread { renderParam.clarity = value }
    }

    override fun setCustomSkinToneStrength(value: Float) {
        runOnRenderThread { renderParam.toneStrength = value }
    }

    /**
     * Only the index -1 live param is changed. Its useColor flag is pushed to the chain before the
     * weights are replayed or cleared.
     */
    override fun setEnableAppColorMakeup(useColor: Boolean) {
        runOnRenderThread {
            val makeupParam = getMakeupParam(-1, false)
            makeupParam.useColor = useColor
            renderChain.setMakeupParam(getMakeupHandle(false), makeupParam, false)
            // Enabling replays every cached weight whose name starts with "makeup". Disabling
            // clears them on the chain only, so the cache survives for the next enable.
            if (useColor) {
                uniDetailWeights.entries.filter { it.key.startsWith("makeup") }.forEach {
                    sceneRenderConfig.setUniDetailWeight(it.key, it.value)
                }
            } else {
                renderChain.clearUniDistDetailWeight("makeup")
            }
        }
    }

    override fun setEnableSkinToneUp(skinToneUpOn: Boolean) {
        runOnRenderThread {
            renderParam.skinToneupOn = skinToneUpOn
        }
    }

    override fun setEyeBeautyIntensity(index: Int, beauty: Beauty, value: Float) {
        runOnRenderThread {
            // One EyeBeautyParam per index is kept and mutated. A key name that matches no type
            // leaves the param unchanged, but it is still sent below.
            val eyeBeautyParam = eyeBeautyParams.getOrPut(index) { EyeBeautyParam() }
            EyeBeautyType.findByKeyName(beauty.keyName)?.also {
                when (it) {
                    EyeBeautyType.WHITEN -> {
                        eyeBeautyParam.whiten = value
                    }

                    EyeBeautyType.DETAIL -> {
                        eyeBeautyParam.detail = value
                    }

                    else -> {}
                }
            }
            renderChain.setEyeBeautyParam(index, eyeBeautyParam)
        }
    }

    override fun setEyeLightPath(index: Int, eyeLightPath: String) {
        val shouldSharePersonalParam = index != -1
        runOnRenderThread {
            // Only non -1 indices get an eye-light path, sent as a NORMAL-blend type info for
            // EYE_LIGHT. Index -1 queues a task that does nothing.
            if (shouldSharePersonalParam) {
                val typeInfo = MakeupTypeInfo().apply {
                    makeupType = MakeupType.EYE_LIGHT.getKuruValue()
                    blendType = BlendType.NORMAL.kuruValue
                    path = eyeLightPath
                }
                renderChain.setMakeupTypeInfo(index, typeInfo)
            }
        }
    }

    override fun setEyeLightProgress(index: Int, value: Float) {
        // This delegates to setBeautyMakeup, so a non -1 index also turns useColor on for that
        // index's live param.
        setBeautyMakeup(
            index = index,
            beautyMakeupType = BeautyMakeupType.EYE_LIGHT,
            value = value
        )
    }

    override fun setMakeupContent(
        index: Int,
        type: MakeupType,
        makeupTypeValue: Int,
        content: Content,
        subContent: SubContent,
        layerIndex: Int,
        blendType: BlendType,
        extraMaskPath: String,
        isSticker: Boolean,
        flag: Boolean
    ) {
        val shouldSharePersonalParam = index != -1
        runOnRenderThread {
            // Beauty marks take priority over the content-type checks. A beauty-mark content is
            // routed by path or id even if its type is COLOR or MASK.
            when {
                type == MakeupType.BEAUTY_MARK || type == MakeupType.BEAUTY_MARK_SKIN -> {
                    setBeautyMarkContent(
                        index = index,
                        type = type,
                        path = content.resourcePath,
                        id = content.id.toInt(),
                        mark = content.beautyMark,
                        blendValue = blendType.kuruValue,
                        flag = flag,
                        isSticker = isSticker
                    )
                }

                content.contentType == ContentType.COLOR -> {
                    // The per-index path parses the layer's color. Index -1 passes color 0 and
                    // uses the handle for isSticker instead.
                    if (shouldSharePersonalParam) {
                        val typeInfo = MakeupTypeInfo().apply {
                            path = content.resourcePath
                            this.makeupType = makeupTypeValue
                            this.blendType = blendType.kuruValue
                            // The catch covers both an unparsable color string and a layerIndex
                            // outside content.layers, either of which yields color 0.
                            val color = try {
                                Color.parseColor(content.layers[layerIndex].color)
                            } catch (e: Exception) {
                                0
                            }
                            this.colorCode = color
                            this.assetId = subContent.id.toInt()
                        }
                        renderChain.setMakeupTypeInfo(index, typeInfo)
                    } else {
                        renderChain.setPathAndBlendModeWithColor(
                            getMakeupHandle(isSticker),
                            makeupTypeValue,
                            content.resourcePath,
                            blendType.kuruValue,
                            0
                        )
                    }
                }

                content.contentType == ContentType.MASK -> {
                    // Mask contents take their color from subContent, not from a layer. The color
                    // is parsed before branching, so both paths get the same value, or 0 when
                    // parsing fails.
                    val color = try {
                        Color.parseColor(subContent.color)
                    } catch (e: Exception) {
                        0
                    }
                    if (shouldSharePersonalParam) {
                        val typeInfo = MakeupTypeInfo().apply {
                            this.path = content.resourcePath
                            this.makeupType = makeupTypeValue
                            // Here assetId comes from content.id, whereas the COLOR branch uses
                            // subContent.id.
                            this.assetId = content.id.toInt()
                            this.colorCode = color
                            this.blendType = blendType.kuruValue
                        }
                        renderChain.setMakeupTypeInfo(index, typeInfo)
                    } else {
                        renderChain.setPathAndBlendModeWithColor(
                            getMakeupHandle(isSticker),
                            makeupTypeValue,
                            content.resourcePath,
                            blendType.kuruValue,
                            color
                        )
                    }
                }

                else -> {
                    // A non-empty layer path is appended to the content path with no separator.
                    // For example, "a/" + "b.png" gives "a/b.png". An out-of-range layerIndex or
                    // an empty layer path falls back to the content path alone.
                    val resourcePath = if (layerIndex < content.layers.size) {
                        val path = content.layers[layerIndex].resourcePath
                        if (path.isNullOrEmpty()) content.resourcePath else content.resourcePath + path
                    } else {
                        content.resourcePath
                    }
                    if (shouldSharePersonalParam) {
                        val typeInfo = MakeupTypeInfo().apply {
                            path = resourcePath
                            this.makeupType = makeupTypeValue
                            this.assetId = content.id.toInt()
                            // Plain resources carry no color, so colorCode is always 0 on both
                            // paths.
                            this.colorCode = 0
                            this.blendType = blendType.kuruValue
                        }
                        renderChain.setMakeupTypeInfo(index, typeInfo)
                    } else {
                        renderChain.setPathAndBlendModeWithColor(
                            getMakeupHandle(isSticker),
                            makeupTypeValue,
                            resourcePath,
                            blendType.kuruValue,
                            0
                        )
                    }
                }
            }
        }
    }

    override fun setMakeupIntensity(
        index: Int,
        type: MakeupType,
        layerIndex: Int,
        value: Float,
        isSticker: Boolean
    ) {
        runOnRenderThread {
            // isSticker picks the map (edit or live) and, for index -1, the handle. A per-index
            // send does not use a handle.
            val makeupParam = getMakeupParam(index, isSticker)
            setMakeupParamValue(makeupParam, type, layerIndex, value)
            if (index == -1) {
                renderChain.setMakeupParam(getMakeupHandle(isSticker), makeupParam, false)
            } else {
                renderChain.setMakeupParam(makeupParam, index)
            }
        }
    }

    override fun setMakeupIntensityBulk(
        index: Int,
        type: MakeupType,
        layerIndex: Int,
        value: Array<Float>,
        isSticker: Boolean
    ) {
        runOnRenderThread {
            val makeupParam = getMakeupParam(index, isSticker)
            // Each array position becomes a layer index, so [0.2, 0.5] for EYE_SHADOW sets layer 0
            // to 0.2 and layer 1 to 0.5. Array positions past 2 are ignored for eye shadow. For
            // single-field types, the last element wins.
            value.forEachIndexed { layerIndex, floatValue ->
                setMakeupParamValue(makeupParam, type, layerIndex, floatValue)
            }
            // All layers are written into the param first, and the param is sent to the chain once
            // at the end.
            if (index == -1) {
                renderChain.setMakeupParam(getMakeupHandle(isSticker), makeupParam, false)
            } else {
                renderChain.setMakeupParam(makeupParam, index)
            }
        }
    }

    override fun setOilRemover(index: Int, value: Float) {
        // Oil removal exists only per index. Index -1 returns before anything is queued.
        if (index == -1) return
        runOnRenderThread {
            renderChain.setOilRemoverPercent(index, value)
        }
    }

    override fun setRemoveBlemishOn(index: Int, removeBlemishOn: Boolean) {
        // The flag goes into the shared renderParam whatever index is given.
        runOnRenderThread {
            renderParam.removeBlemishOn = removeBlemishOn
        }
    }

    override fun setRetouchIntensity(index: Int, beauty: Beauty, value: Float) {
        runOnRenderThread {
            val beautyType = RetouchBeautyType.findByKeyName(beauty.keyName)
            // The retouch param per index is reused and only the matching field changes. The param
            // is sent even when the key name matches no RetouchBeautyType.
            val retouchParam = retouchParams.getOrPut(index) { RetouchParam() }
            beautyType?.also {
                when (it) {
                    RetouchBeautyType.SMOOTH -> {
                        retouchParam.smooth = value
                    }

                    RetouchBeautyType.SMOOTHER -> {
                        retouchParam.smoother = value
                    }

                    RetouchBeautyType.DETAIL -> {
                        retouchParam.detail = value
                    }

                    RetouchBeautyType.TEETH -> {
                        retouchParam.teeth = value
                    }

                    RetouchBeautyType.GLOW -> {
                        retouchParam.glow = value
                    }

                    RetouchBeautyType.CONCEAL -> {
                        retouchParam.conceal = value
                    }

                    RetouchBeautyType.STRUCTURE -> {
                        retouchParam.structure = value
                    }

                    RetouchBeautyType.CLEANSE -> {
                        retouchParam.cleanse = value
                    }

                    RetouchBeautyType.VIBRANCE -> {
                        retouchParam.vibrance = value
                    }

                    RetouchBeautyType.ANTI_GLARE -> {
                        retouchParam.antiglare = value
                    }

                    RetouchBeautyType.COOL_DOWN -> {
                        retouchParam.cooldown = value
                    }

                    RetouchBeautyType.FIX_SHADOW -> {
                        retouchParam.fixshadow = value
                    }

                    RetouchBeautyType.FIX_TONE -> {
                        retouchParam.fixtone = value
                    }
                }
            }
            renderChain.setRetouchBeauty(index, retouchParam)
        }
    }

    override fun setScriptNodeEditable(index: Int, editable: Boolean) {
        runOnRenderThread {
            // The script node flag is set before the params are moved, so the chain sees the
            // editable state before the new makeup param arrives.
            filterOasisParam.setScriptNodeEditable(editable)
            if (index == -1) {
                if (editable) {
                    // The cached sticker handle is dropped so that getStickerMakeupHandle fetches
                    // the sticker's makeup node again from the engine.
                    stickerMakeupHandle = 0L
                    // The edit param is reset to a cleared, colorless state before being sent to
                    // the sticker handle. This gives editing a blank makeup set.
                    val editMakeupParam = getMakeupParam(index, true).apply {
                        clearForEdit()
                        useColor = false
                    }
                    renderChain.setMakeupParam(getStickerMakeupHandle(), editMakeupParam, false)
                } else {
                    // The edit values are only copied back into live makeup when
                    // renderParam.editMakeupOn is set. Otherwise, turning editing off for index -1
                    // changes no params.
                    if (renderParam.editMakeupOn) {
                        val editMakeupParam = getMakeupParam(index, true)
                        // set(edit) runs before clearForEdit. This way the live param takes the
                        // edit values as they were, and the edit param is emptied only afterwards.
                        val livePreviewParam = getMakeupParam(index, false).apply {
                            set(editMakeupParam)
                        }
                        editMakeupParam.apply {
                            clearForEdit()
                            useColor = false
                        }
                        livePreviewParam.apply {
                            useColor = true
                            useLipLayer = true
                        }
                        // The combined live param goes to the chain handle, not to the sticker
                        // handle used while editing.
                        renderChain.setMakeupParam(getChainMakeupHandle(), livePreviewParam, false)
                    }
                }
            } else {
                // Per-index editing follows the same steps as index -1, but it does not reset the
                // sticker handle. Turning editing off here does not check editMakeupOn.
                if (editable) {
                    val editMakeupParam = getMakeupParam(index, true).apply {
                        clearForEdit()
                        useColor = false
                    }
                    renderChain.setMakeupParam(editMakeupParam, index)
                } else {
                    val editMakeupParam = getMakeupParam(index, true)
                    val livePreviewParam = getMakeupParam(index, false).apply {
                        set(editMakeupParam) // livePreviewParam
                    }
                    editMakeupParam.apply {
                        clearForEdit()
                        useColor = false
                    }
                    livePreviewParam.apply {
                        useColor = true
                        useLipLayer = true
                    }
                    renderChain.setMakeupParam(livePreviewParam, index)
                }
            }
        }
    }

    override fun setSkinLutPath(index: Int, skinLutPath: String) {
        // The LUT path is set on the chain as a whole, whatever index is given.
        runOnRenderThread { renderChain.setCustomSkinLutPath(skinLutPath) }
    }

    override fun setSkinLutProgress(index: Int, value: Float) {
        // no-op
    }

    override fun setSkinSmooth(index: Int, value: Float) {
        // The cached level is recorded only for index -1, on the calling thread. The chain
        // receives it later through the task.
        if (index == -1) skinSmoothLevel = value
        runOnRenderThread {
            if (index == -1) {
                renderParam.skinSmoothPercent = value
            } else {
                renderChain.setSkinSmoothPercent(index, value)
            }
        }
    }

    override fun setSkinTexture(index: Int, value: Float) {
        // Skin texture exists only per index. Index -1 queues nothing.
        if (index == -1) return
        runOnRenderThread {
            renderChain.setSkinTexturePercent(index, value)
        }
    }

    override fun setSkinToneBalance(index: Int, value: Float) {
        // Index -1 writes the shared renderParam, and any other index calls the chain's per-index
        // balance setter.
        if (index == -1) skinToneBalanceLevel = value
        runOnRenderThread {
            if (index == -1) {
                renderParam.skintoneBalancePercent = value
            } else {
                renderChain.setSkinToneBlanacePercent(index, value)
            }
        }
    }

    override fun setSkinToneUp(value: Float) {
        // This writes the same renderParam.toneUp field as setToneUp, but it leaves skinToneupOn
        // and toneUpLevel as they are.
        runOnRenderThread { renderParam.toneUp = value }
    }

    override fun setToneUp(value: Float) {
        toneUpLevel = value
        runOnRenderThread {
            Logger5.debug("setToneUp($value)")
            // A positive tone-up turns the skin tone-up switch off. Zero or a negative value
            // leaves the switch unchanged.
            if (value > 0f) {
                renderParam.skinToneupOn = false
            }
            renderParam.toneUp = value
        }
    }

    override fun setUniDetailWeight(index: Int, name: String, value: Float) {
        // Only the given name is cached. The extra "face_headslim" added below is sent to the
        // chain but is not cached.
        if (index == -1) uniDetailWeights[name] = value
        val names = arrayListOf(name).apply {
            // Setting "face_bodyslim" to 0.4 also sets "face_headslim" to 0.4, for index -1 and
            // for any other index.
            if (name == "face_bodyslim") {
                add("face_headslim")
            }
        }
        runOnRenderThread {
            if (index == -1) {
                names.forEach { name ->
                    sceneRenderConfig.setUniDetailWeight(name, value)
                }
            } else {
                names.forEach { name ->
                    sceneRenderConfig.setUniDetailWeight(name, value, index)
                }
            }
        }
    }

    override fun setUseLipLayer(index: Int, useLipLayer: Boolean, isSticker: Boolean) {
        runOnRenderThread {
            // The live param is always the one changed, while isSticker only picks the handle used
            // for index -1.
            val makeupParam = getMakeupParam(index, false).apply {
                this.useLipLayer = useLipLayer
            }
            if (index == -1) {
                renderChain.setMakeupParam(getMakeupHandle(isSticker), makeupParam, false)
            } else {
                renderChain.setMakeupParam(makeupParam, index)
            }
        }
    }

    override fun setUseScriptLipLayer(index: Int, useLipLayer: Boolean) {
        runOnRenderThread {
            // Script lip layer changes go to the edit param, and for index -1 they go to the
            // sticker handle.
            val editMakeupParam = getMakeupParam(index, true).apply {
                this.useLipLayer = useLipLayer
            }
            if (index == -1) {
                renderChain.setMakeupParam(getMakeupHandle(true), editMakeupParam, false)
            } else {
                renderChain.setMakeupParam(editMakeupParam, index)
            }
        }
    }

    private fun applyBeautyMakeupValue(
        param: MakeupParam,
        type: BeautyMakeupType,
        value: Float,
        useColor: Boolean,
    ) {
        when (type) {
            BeautyMakeupType.CLARITY -> param.eyeLut = value
            BeautyMakeupType.EYE_BAG -> param.darkCircle = value
            BeautyMakeupType.WRINKLE -> param.laughLine = value
            BeautyMakeupType.PLIM -> param.eyePlim = value
            BeautyMakeupType.TEETH -> param.whiteTeeth = value
            BeautyMakeupType.EYE_LIGHT -> {
                param.colorLensEyeLight = value
                // A false useColor leaves the param's current flag as it is, so this call can turn
                // color on but never off.
                if (useColor) param.useColor = useColor
            }

            else -> {}
        }
    }

    private fun setBeautyMarkContent(
        index: Int,
        type: MakeupType,
        path: String,
        id: Int,
        mark: BeautyMark,
        blendValue: Int,
        flag: Boolean,
        isSticker: Boolean,
    ) {
        // A non-blank resource path is preferred. Only a blank path falls back to the numeric
        // content id.
        if (path.isNotBlank()) {
            setBeautyMarkByPath(
                index = index,
                type = type,
                path = path,
                mark = mark,
                blendValue = blendValue,
                flag = flag,
                isSticker = isSticker
            )
        } else {
            setBeautyMarkById(
                index = index,
                type = type,
                id = id,
                mark = mark,
                blendValue = blendValue,
                flag = flag,
                isSticker = isSticker
            )
        }
    }

    private fun setBeautyMarkByPath(
        index: Int,
        type: MakeupType,
        path: String,
        mark: BeautyMark,
        blendValue: Int,
        flag: Boolean,
        isSticker: Boolean,
    ) {
        // Index -1 sends to the handle chosen by isSticker. Other indices use the personal calls,
        // which need no handle. Skin marks drop the rotation and scale of the mark.
        if (index == -1) {
            val handle = getMakeupHandle(isSticker)
            if (type == MakeupType.BEAUTY_MARK_SKIN) {
                renderChain.setSkinBeautyMark(handle, path, 7, blendValue, flag)
            } else {
                renderChain.set3dBeautyMark(
                    getMakeupHandle(isSticker),
                    path,
                    mark.rotateZ,
                    mark.scale,
                    blendValue,
                    flag
                )
            }
        } else {
            if (type == MakeupType.BEAUTY_MARK_SKIN) {
                renderChain.setPersonalSkinBeautyMarkByPath(index, path, 7, blendValue, flag)
            } else {
                renderChain.setPersonal3dBeautyMarkByPath(
                    index, path, mark.rotateZ, mark.scale, blendValue, flag
                )
            }
        }
    }

    private fun setBeautyMarkById(
        index: Int,
        type: MakeupType,
        id: Int,
        mark: BeautyMark,
        blendValue: Int,
        flag: Boolean,
        isSticker: Boolean,
    ) {
        // This has the same routing as setBeautyMarkByPath, but it identifies the mark by id
        // instead of by path.
        if (index == -1) {
            val handle = getMakeupHandle(isSticker)
            if (type == MakeupType.BEAUTY_MARK_SKIN) {
                renderChain.setSkinBeautyMarkById(handle, id, 7, blendValue, flag)
            } else {
                renderChain.set3dBeautyMarkById(
                    getMakeupHandle(isSticker),
                    id,
                    mark.rotateZ,
                    mark.scale,
                    blendValue,
                    flag
                )
            }
        } else {
            if (type == MakeupType.BEAUTY_MARK_SKIN) {
                renderChain.setPersonalSkinBeautyMark(index, id, 7, blendValue, flag)
            } else {
                renderChain.setPersonal3dBeautyMark(
                    index, id, mark.rotateZ, mark.scale, blendValue, flag
                )
            }
        }
    }

    private fun setMakeupParamValue(
        makeupParam: MakeupParam,
        type: MakeupType,
        layerIndex: Int,
        value: Float,
    ) {
        when (type) {
            // Each makeup type maps to one field. Types not listed here are ignored and leave the
            // param unchanged.
            MakeupType.DOUBLE_EYELID -> makeupParam.doubleEyeLid = value
            MakeupType.EYELASHES -> makeupParam.eyeLashes = value
            MakeupType.LIP_COLOR -> makeupParam.lipOverall = value
            // Only eye shadow uses layerIndex, and only for layers 0 to 2. Any other layer index
            // is ignored.
            MakeupType.EYE_SHADOW -> when (layerIndex) {
                0 -> makeupParam.eyeShadowLayer0 = value
                1 -> makeupParam.eyeShadowLayer1 = value
                2 -> makeupParam.eyeShadowLayer2 = value
                else -> {}
            }

            MakeupType.CONTOUR -> makeupParam.faceContour = value
            MakeupType.EYE_COLOR -> makeupParam.colorLens = value
            MakeupType.EYE_LINER -> makeupParam.eyeLiner = value
            MakeupType.BLUSH -> makeupParam.cheek = value
            MakeupType.EYEBROWS -> makeupParam.eyeBrow = value
            MakeupType.EYE_PLIM -> makeupParam.imageEyePlim = value
            // EYELASHES_3D writes the same field as EYELASHES, so whichever call comes last
            // decides the value.
            MakeupType.EYELASHES_3D -> makeupParam.eyeLashes = value
            MakeupType.BEAUTY_MARK -> makeupParam.beautyMark3d = value
            MakeupType.BEAUTY_MARK_SKIN -> makeupParam.beautyMarkSkin = value
            MakeupType.HIGHLIGHT -> makeupParam.highlight = value
            else -> {}
        }
    }

    /**
     * isSticker picks the engine's sticker makeup node, and false picks the render chain's own
     * makeup handle.
     */
    private fun getMakeupHandle(isSticker: Boolean) = if (isSticker) {
        getStickerMakeupHandle()
    } else {
        getChainMakeupHandle()
    }

    private fun getMakeupParam(index: Int, isSticker: Boolean): MakeupParam {
        return if (isSticker) {
            // clear for edit
            editMakeupParams[index] ?: MakeupParam().apply {
                clearForEdit()
                useColor = false
            }.also {
                editMakeupParams[index] = it
            }
        } else {
            // A live param starts with MakeupParam defaults and is created on first use for each
            // index.
            makeupParams.getOrPut(index) { MakeupParam() }
        }
    }

    private fun runOnRenderThread(runnable: Runnable) {
        // The render thread is recognised by its name only. A task run inline here executes before
        // any tasks still waiting in renderQueue.
        if (Thread.currentThread().name == "renderThread") {
            runnable.run()
        } else {
            // Queued tasks keep the order they were added in, so calls from one thread reach the
            // chain in order.
            renderQueue.add { runnable.run() }
        }
    }

    private fun getChainMakeupHandle(): Long {
        // If the chain reports 0, nothing is cached, and the next call asks the chain again.
        if (chainMakeupHandle == 0L) {
            chainMakeupHandle = renderChain.renderChainMakeupHandle
        }
        return chainMakeupHandle
    }

    private fun getStickerMakeupHandle(): Long {
        // The handle is read from the engine's sticker status. setScriptNodeEditable resets it to
        // 0 to force a fresh read.
        if (stickerMakeupHandle == 0L) {
            stickerMakeupHandle = KuruEngine.EngineStatus.getMakeupNodeInSticker()
        }
        return stickerMakeupHandle
    }
}
