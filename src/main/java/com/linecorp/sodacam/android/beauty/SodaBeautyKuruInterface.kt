/*
 * Translates beauty and makeup requests expressed in the app's beauty domain types into calls on
 * the render chain owned by KuruRenderChainBeautyManager. Nearly every public method wraps its
 * work in a lambda added to sodaRenderQueue, so the parameter maps and engine calls change when
 * the queue runs, not on the calling thread. A trackId of -1 addresses the global setting, usually
 * through a lazily cached makeup handle, and any other trackId addresses one tracked face.
 * Per-track MakeupParam, RetouchParam and EyeBeautyParam objects are kept in maps, so each setter
 * changes one field and resends the whole accumulated object.
 */
package com.linecorp.sodacam.android.beauty

import android.graphics.Color
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.impl.RenderType
import com.linecorp.kuru.impl.SodaRenderQueue
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.kuru.beauty.KuruRenderChainBeautyManager
import com.fendezo.common.beauty.domain.BeautyMakeupType
import com.fendezo.common.beauty.domain.EyeBeautyType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.RetouchBeautyType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyMark
import com.fendezo.common.beauty.domain.model.BlendType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.SubContent
import java.io.File
import unnamed.BeautyRenderer as BeautyInterface

open class SodaBeautyKuruInterface(
        private val kuruRenderChainBeautyManager: KuruRenderChainBeautyManager,
        private val kuruEngineParam: KuruEngineParam,
        private val renderParam: KuruRenderChainWrapper.RenderParam,
        private val sodaRenderQueue: SodaRenderQueue
) : BeautyInterface {
    /**
     * Cached render-chain makeup handle, where 0 means not fetched yet; safeHandle() fills it and
     * release() resets it to 0.
     */
    private var renderChainMakeupHandle : Long = 0
    /**
     * Cached makeup node handle taken from the sticker, where 0 means not fetched yet;
     * safeScHandle() fills it and release() resets it to 0.
     */
    private var scMakeupHandle : Long = 0

    /**
     * Makeup params keyed by trackId (-1 for global). Setters change one field and resend the
     * object, so values set earlier stay in effect until clearCache() drops the entry.
     */
    private val makeupParamMap = mutableMapOf<Int, KuruRenderChainWrapper.MakeupParam>()
    /**
     * Retouch params per trackId, accumulated the same way and also emptied by clearCache().
     */
    private val retouchParamMap = mutableMapOf<Int, KuruRenderChainWrapper.RetouchParam>()

    /**
     * Eye beauty params per trackId; clearCache() does not clear this map, so these values survive
     * it.
     */
    private val eyeBeautyParamMap = mutableMapOf<Int, KuruRenderChainWrapper.EyeBeautyParam>()

    /**
     * The passed-in renderParam is mutated here and by later setters; each later change is pushed
     * with setRenderParam, which carries this flag along.
     */
    init {
        renderParam.makeupOn = true
    }

    /**
     * Queued, so the scene flag changes only when the render queue runs.
     */
    override fun set3DBeautyTabShown(isShow: Boolean) {
        sodaRenderQueue.add {
            KuruEngine.SceneRenderConfig.setBeautyTabShown(isShow)
        }
    }

    /**
     * Only trackId -1 is handled and any other id is ignored. The render param is pushed with
     * skinToneupOn set before the skin and background LUT paths are given to the LUT node.
     */
    fun setSkinLutPath(trackId: Int, skinLutPath: String, bgLutPath: String) {
        sodaRenderQueue.add {
            if (trackId == (-1)) {
                renderParam.skinToneupOn = true
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setRenderParam(renderParam)
                KuruRenderChainWrapper.SkinLutNode.setSkinLutPath(kuruRenderChainBeautyManager.kuruRenderChainWrapper, skinLutPath, bgLutPath)
            }
        }
    }

    /**
     * Same global-only path as the three-argument overload, passing only the skin LUT path.
     */
    override fun setSkinLutPath(trackId: Int, skinLutPath: String) {
        sodaRenderQueue.add {
            if (trackId == (-1)) {
                renderParam.skinToneupOn = true
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setRenderParam(renderParam)
                KuruRenderChainWrapper.SkinLutNode.setSkinLutPath(kuruRenderChainBeautyManager.kuruRenderChainWrapper, skinLutPath)
            }
        }
    }

    /**
     * Writes value into the one MakeupParam field matching the type; types not listed leave the
     * param untouched. For EYE_LIGHT on a tracked face useColor becomes true, while the global
     * param keeps whatever setEnableAppColorMakeup last stored.
     */
    private fun applyBeautyMakeupParam(makeupParam: KuruRenderChainWrapper.MakeupParam, beautyMakeupType: BeautyMakeupType, value: Float, isPersonalBeauty: Boolean) {
        when (beautyMakeupType) {
            BeautyMakeupType.CLARITY -> {
                makeupParam.eyeLut = value
            }
            BeautyMakeupType.EYE_BAG -> {
                makeupParam.darkCircle = value
            }
            BeautyMakeupType.WRINKLE -> {
                makeupParam.laughLine = value
            }
            BeautyMakeupType.PLIM -> {
                makeupParam.eyePlim = value
            }
            BeautyMakeupType.TEETH -> {
                makeupParam.whiteTeeth = value
            }
            BeautyMakeupType.EYE_LIGHT -> {
                makeupParam.colorLensEyeLight = value
                if (isPersonalBeauty) {
                    makeupParam.useColor = isPersonalBeauty
                }
            }
            else -> {
            }
        }
    }

    /**
     * With trackId -1 the mark goes to the given makeupHandle; otherwise it is set per face by
     * trackId and makeupHandle is not used. Skin marks pass the fixed 7, and 3D marks pass the
     * mark's rotateZ and scale.
     */
    private fun applyBeautyMarkParam(trackId: Int, makeupType: MakeupType, makeupHandle : Long, path: String, beautyMark: BeautyMark, blendType: Int, flipsHorizontally: Boolean) {
        if (trackId == -1) {
            if (makeupType == MakeupType.BEAUTY_MARK_SKIN) {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setSkinBeautyMark(makeupHandle, path, 7, blendType, flipsHorizontally)
            } else {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.set3dBeautyMark(makeupHandle, path, beautyMark.rotateZ, beautyMark.scale, blendType, flipsHorizontally)
            }

            return
        }

        if (makeupType == MakeupType.BEAUTY_MARK_SKIN) {
            kuruRenderChainBeautyManager.kuruRenderChainWrapper.setPersonalSkinBeautyMarkByPath(trackId, path, 7,blendType, flipsHorizontally)
        } else {
            kuruRenderChainBeautyManager.kuruRenderChainWrapper.setPersonal3dBeautyMark(trackId, path, beautyMark.rotateZ, beautyMark.scale, blendType, flipsHorizontally)
        }
    }

    /**
     * Maps a node type to one intensity field. EYELASHES and EYELASHES_3D share eyeLashes, so the
     * later write wins, and unlisted types change nothing.
     */
    private fun applyMakeupParam(makeupParam: KuruRenderChainWrapper.MakeupParam, type: KuruEngineWrapper.KuruMakeupNodeType, value: Float) {
        when (type) {
            KuruEngineWrapper.KuruMakeupNodeType.BLUSH -> {
                makeupParam.cheek = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.LIP_COLOR -> {
                makeupParam.lipOverall = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.CONTOUR -> {
                makeupParam.faceContour = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYE_COLOR -> {
                makeupParam.colorLens = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYEBROWS -> {
                makeupParam.eyeBrow = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYELINER -> {
                makeupParam.eyeLiner = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYELASHES,
            KuruEngineWrapper.KuruMakeupNodeType.EYELASHES_3D -> {
                makeupParam.eyeLashes = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYESHADOW_LAYER0 -> {
                makeupParam.eyeShadowLayer0 = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYESHADOW_LAYER1 -> {
                makeupParam.eyeShadowLayer1 = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYESHADOW_LAYER2 -> {
                makeupParam.eyeShadowLayer2 = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYESHADOW_LAYER3 -> {
                makeupParam.eyeShadowLayer3 = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.EYESHADOW_LAYER4 -> {
                makeupParam.eyeShadowLayer4 = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.DOUBLE_EYELID -> {
                makeupParam.doubleEyeLid = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.BEAUTY_MARK_SKIN -> {
                makeupParam.beautyMarkSkin = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.BEAUTY_MARK_3D -> {
                makeupParam.beautyMark3d = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.IMAGE_EYE_PLIM -> {
                makeupParam.imageEyePlim = value
            }
            KuruEngineWrapper.KuruMakeupNodeType.HIGHLIGHTER -> {
                makeupParam.highlight = value
            }
            else -> {
            }
        }
    }

    /**
     * Picks the sticker's makeup node when forScriptNode is true and the render-chain handle
     * otherwise; both are fetched lazily.
     */
    private fun getMakeupHandle(forScriptNode: Boolean) : Long {
        return if (forScriptNode) {
            safeScHandle()
        } else {
            safeHandle()
        }
    }

    /**
     * Creates and stores an empty MakeupParam the first time a trackId is seen, so the result is
     * never null and later calls get the same object.
     */
    private fun getMakeupParam(trackId: Int) : KuruRenderChainWrapper.MakeupParam {
        if (makeupParamMap[trackId] == null) {
            makeupParamMap[trackId] = KuruRenderChainWrapper.MakeupParam()
        }
        return makeupParamMap[trackId]!!
    }

    /**
     * Fetches the handle only while the cache is 0; if the wrapper returns 0, the next call asks
     * again.
     */
    private fun safeHandle() : Long {
        if (renderChainMakeupHandle == 0L) {
            renderChainMakeupHandle = kuruRenderChainBeautyManager.kuruRenderChainWrapper.renderChainMakeupHandle
        }

        return renderChainMakeupHandle
    }

    /**
     * Same lazy fetch for the sticker's makeup node; a 0 result is retried on the next call.
     */
    private fun safeScHandle() : Long {
        if(scMakeupHandle==0L){
            scMakeupHandle = KuruEngine.EngineStatus.getMakeupNodeInSticker()
        }
        return scMakeupHandle
    }

    /**
     * The handle is resolved inside the queued lambda, so it reflects the handle state when the
     * queue runs, not when this is called.
     */
    override fun applyLipContents(
        trackId: Int,
        stylePath: String,
        colorPath: String,
        texturePath: String,
        forScriptNode: Boolean
    ) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.kuruRenderChainWrapper.applyLipContents(
                getMakeupHandle(forScriptNode), stylePath, colorPath, texturePath, trackId
            )
        }
    }

    /**
     * Only the Kotlin-side maps are emptied; no engine call is made. The next setter for a track
     * starts from a fresh MakeupParam or RetouchParam and resends it, so fields set before the
     * clear fall back to the new object's values.
     */
    override fun clearCache() {
        sodaRenderQueue.add {
            makeupParamMap.clear()
            retouchParamMap.clear()
        }
    }

    fun clearLipGloss(trackId: Int, forScriptNode: Boolean) {
        sodaRenderQueue.add {
        }
    }

    fun clearLipLayer(trackId: Int, forScriptNode: Boolean) {
        sodaRenderQueue.add {
        }
    }

    /**
     * -1 clears the global detail weights for namePrefix; any other id clears that face's weights.
     */
    override fun clearUniWeight(trackId: Int, namePrefix: String) {
        sodaRenderQueue.add {
            if (trackId == -1) {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.clearUniDistDetailWeight(namePrefix)
            } else {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.clearPersonalUniDistDetailWeight(trackId, namePrefix)
            }
        }
    }

    /**
     * Read directly on the calling thread without going through the render queue.
     */
    fun isOnRemoveBlemish() : Boolean {
        return kuruRenderChainBeautyManager.isOnRemoveBlemish()
    }

    fun refresh() {
    }

    fun refreshMakeupHandle(trackId: Int, forScriptNode: Boolean) {
    }

    fun refreshSync() {
    }

    /**
     * Runs immediately, not queued, and only drops the cached handles so the next getMakeupHandle
     * fetches them again; the param maps are kept.
     */
    override fun release() {
        renderChainMakeupHandle = 0L
        scMakeupHandle = 0L
    }

    /**
     * Queued; points the skin LUT node at a fixed asset path with an empty background path,
     * without changing skinToneupOn in renderParam.
     */
    fun restoreToneUp() {
        sodaRenderQueue.add {
            KuruRenderChainWrapper.SkinLutNode
                .setSkinLutPath(  kuruRenderChainBeautyManager.kuruRenderChainWrapper, "asset://kuru/filters/whitening.dat", "")
        }
    }

    /**
     * The shared per-track param is updated first and then resent whole. The global case goes
     * through the render-chain handle with true as the third argument, and a tracked face is
     * addressed by trackId.
     */
    override fun setBeautyMakeup(trackId: Int, beautyMakeupType: BeautyMakeupType, value: Float) {
        sodaRenderQueue.add {
            val isPersonalBeauty = trackId != -1
            val makeupParam = getMakeupParam(trackId)

            applyBeautyMakeupParam(makeupParam, beautyMakeupType, value, isPersonalBeauty)

            if (trackId == -1) {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(getMakeupHandle(false), makeupParam, true)
            } else {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(makeupParam, trackId)
            }
        }
    }

    /**
     * Clarity is handed to the manager unchanged; no per-track routing happens here.
     */
    override fun setClarity(intensityWithRatio: Float) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setClarity(intensityWithRatio)
        }
    }

    override fun setCustomSkinToneStrength(strength: Float) {
        TODO("Not yet implemented")
    }

    /**
     * Touches only the global param (-1). It reads renderChainMakeupHandle straight from the
     * wrapper rather than from the cached handle.
     */
    override fun setEnableAppColorMakeup(stickerOn: Boolean) {
        sodaRenderQueue.add {
            val makeupParam = getMakeupParam(-1)
            makeupParam.useColor = stickerOn

            kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(kuruRenderChainBeautyManager.kuruRenderChainWrapper.renderChainMakeupHandle, makeupParam, true)
        }
    }

    override fun setEnableSkinToneUp(enable: Boolean) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setEnableSkinToneUp(enable)
        }
    }

    /**
     * The param for the track is created once and reused. Only WHITEN and DETAIL change a field;
     * any other key name still resends the unchanged param.
     */
    override fun setEyeBeautyIntensity(trackId: Int, beauty: Beauty, intensityWithRatio: Float) {
        sodaRenderQueue.add {
            var param = eyeBeautyParamMap[trackId]
            if (param == null) {
                param = KuruRenderChainWrapper.EyeBeautyParam()
                eyeBeautyParamMap[trackId] = param
            }

            val type = EyeBeautyType.findByKeyName(beauty.keyName)
            when (type) {
                EyeBeautyType.WHITEN -> {
                    param.apply{
                        whiten = intensityWithRatio
                    }
                }
                EyeBeautyType.DETAIL -> {
                    param.detail = intensityWithRatio
                }
                else -> {
                }
            }

            kuruRenderChainBeautyManager.kuruRenderChainWrapper.setEyeBeautyParam(trackId, param)
        }
    }

    /**
     * Queued together with RenderType.EyeLight. A tracked face gets a MakeupTypeInfo with
     * EYE_LIGHT, NORMAL blend and the path; the global case sets path and blend mode on the
     * render-chain handle.
     */
    override fun setEyeLightPath(trackId: Int, eyeLightPath: String) {
        sodaRenderQueue.add(
                {
                    if (trackId != -1) {
                        kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupTypeInfo(trackId,
                            KuruRenderChainWrapper.MakeupTypeInfo().apply {
                                makeupType = MakeupType.EYE_LIGHT.getKuruValue()
                                blendType = BlendType.NORMAL.kuruValue
                                path = eyeLightPath
                            })
                    } else {
                        kuruRenderChainBeautyManager.kuruRenderChainWrapper.setPathAndBlendMode(getMakeupHandle(false), MakeupType.EYE_LIGHT.getKuruValue(), eyeLightPath, BlendType.NORMAL.kuruValue)
                    }
                }, RenderType.EyeLight
        )
    }

    /**
     * Goes through setBeautyMakeup, so the value lands in the cached MakeupParam and is queued
     * there.
     */
    override fun setEyeLightProgress(trackId: Int, value: Float) {
        setBeautyMakeup(trackId, BeautyMakeupType.EYE_LIGHT, value)
    }

    /**
     * Sets the resource for one makeup type. Non-mark types resolve a layer path and check that it
     * exists, then set path, blend and color, or reset to asset id 0 when nothing is found. Beauty
     * marks skip the check and go to applyBeautyMarkParam.
     */
    override fun setMakeupContent(
        trackId: Int,
        type: MakeupType,
        makeupTypeId: Int,
        content: Content,
        subContent: SubContent,
        layerIdx: Int,
        blendType: BlendType,
        extraMaskPath: String,
        forScriptNode: Boolean,
        flipsHorizontally: Boolean
    ) {
        sodaRenderQueue.add {
            val isPersonalBeauty = trackId != -1

            if (type != MakeupType.BEAUTY_MARK && type != MakeupType.BEAUTY_MARK_SKIN) {
                // A missing or unparsable color string leaves colorInt at 0.
                val colorInt = try {
                    Color.parseColor(subContent.color)
                } catch (ignore: Exception) {
                    0
                }

                // The layer path is appended to the content path with no separator, e.g. "dir/"
                // plus "l1.png" gives "dir/l1.png". An out-of-range layerIdx or an empty layer
                // path falls back to content.resourcePath.
                var resourcePath = if (layerIdx < content.layers.size && !content.layers[layerIdx].resourcePath.isNullOrEmpty()) {
                    "${content.resourcePath}${content.layers[layerIdx].resourcePath}"
                } else {
                    content.resourcePath
                }

                // an "asset://" path counts as existing when its file is listed in the app's assets folder
                var isAssetExist = false
                if (resourcePath.startsWith("asset://")) {
                    try {
                        val am = SodaApplication.getContext().assets
                        val fileName = resourcePath.substringBeforeLast("/").removePrefix("asset://")
                        isAssetExist = am.list(fileName)?.toList()?.contains(resourcePath.substringAfterLast("/")) == true
                    } catch (ignore: Exception) {
                    }
                }

                // A resource counts as found when it is non-empty and exists either as a file on
                // disk or as an asset; otherwise the else branch resets the type.
                if (resourcePath.isNotEmpty() && (File(resourcePath).exists() || isAssetExist)) {
                    if (isPersonalBeauty) {
                        KuruRenderChainWrapper.MakeupTypeInfo().apply {
                            kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupTypeInfo(trackId, this.apply {
                                makeupType = makeupTypeId
                                this.blendType = blendType.kuruValue
                                path = resourcePath
                                colorCode = colorInt
                                if (extraMaskPath.isNotEmpty()) {
                                    additionalPath = extraMaskPath
                                }
                            })
                        }
                    } else {
                        kuruRenderChainBeautyManager.kuruRenderChainWrapper.setPathAndBlendModeWithColor(
                                kuruRenderChainBeautyManager.kuruRenderChainWrapper.renderChainMakeupHandle, makeupTypeId, resourcePath, blendType.kuruValue, colorInt)
                    }
                } else {
                    // When no resource is found, the type is set to asset id 0 instead of a path,
                    // inside KuruEngine.runWithSafeState.
                    KuruEngine.runWithSafeState {
                        if (isPersonalBeauty) {
                            KuruRenderChainWrapper.MakeupTypeInfo().apply {
                                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupTypeInfo(trackId, this.apply {
                                    makeupType = makeupTypeId
                                    this.blendType = blendType.kuruValue
                                    assetId = 0
                                    if (extraMaskPath.isNotEmpty()) {
                                        additionalPath = extraMaskPath
                                    }
                                })
                            }
                        } else {
                            kuruRenderChainBeautyManager.kuruRenderChainWrapper.setPathAndBlendModeById(
                                    kuruRenderChainBeautyManager.kuruRenderChainWrapper.renderChainMakeupHandle, makeupTypeId, 0, blendType.kuruValue)
                        }
                    }
                }
            } else {
                // Beauty marks use content.resourcePath directly, with no layer suffix or
                // existence check, and the handle chosen by forScriptNode.
                applyBeautyMarkParam(trackId, type, getMakeupHandle(forScriptNode), content.resourcePath, content.beautyMark, blendType.kuruValue, flipsHorizontally)
            }
        }
    }

    /**
     * The node type is looked up on the calling thread as the type's kuru value plus layerIdx,
     * e.g. a base of b with layerIdx 3 looks up b + 3. The param is updated even when the wrapper
     * is not valid, so the value is sent with the next call that finds it valid.
     */
    override fun setMakeupIntensity(trackId: Int, type: MakeupType, layerIdx: Int, value: Float, forScriptNode: Boolean) {
        val type = KuruEngineWrapper.KuruMakeupNodeType.findByKuruValue(type.getKuruValue() + layerIdx)
        sodaRenderQueue.add {
            val makeupParam = getMakeupParam(trackId)

            applyMakeupParam(makeupParam, type, value)

            if (kuruRenderChainBeautyManager.kuruRenderChainWrapper.isValid) {
                if (trackId == -1) {
                    kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(kuruRenderChainBeautyManager.kuruRenderChainWrapper.renderChainMakeupHandle, makeupParam, true)
                } else {
                    kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(makeupParam, trackId)
                }
            }
        }
    }

    /**
     * Each array index is used as the layer offset from the type's kuru value, so value[0] goes to
     * the base node and value[2] to base + 2. The global case passes false as the third argument,
     * unlike setMakeupIntensity.
     */
    override fun setMakeupIntensityBulk(trackId: Int, type: MakeupType, layerCount: Int, value: Array<Float>, forScriptNode: Boolean) {
        sodaRenderQueue.add {
            val makeupParam = getMakeupParam(trackId)

            value.forEachIndexed { layerIdx, layerValue ->
                val nodeType = KuruEngineWrapper.KuruMakeupNodeType.findByKuruValue(type.getKuruValue() + layerIdx)
                applyMakeupParam(makeupParam, nodeType, layerValue)
            }

            if (trackId == -1) {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(getMakeupHandle(forScriptNode), makeupParam, false)
            } else {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(makeupParam, trackId)
            }
        }
    }

    /**
     * Percentage and track routing are left to the manager.
     */
    override fun setOilRemover(trackId: Int, intensityWithRatio: Float) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setOilRemoverPercent(trackId, intensityWithRatio)
        }
    }

    /**
     * renderParam is changed and pushed on the calling thread right away, while the manager's
     * blemish call waits for the queue.
     */
    override fun setRemoveBlemishOn(trackId: Int, on: Boolean) {
        renderParam.removeBlemishOn = on

        kuruRenderChainBeautyManager.kuruRenderChainWrapper.setRenderParam(renderParam)

        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setRemoveBlemish(trackId, on)
        }
    }

    /**
     * A key name with no RetouchBeautyType yields null, changes no field, and still resends the
     * track's current param.
     */
    override fun setRetouchIntensity(trackId: Int, beauty: Beauty, intensityWithRatio: Float) {
        sodaRenderQueue.add {
            val type = RetouchBeautyType.findByKeyName(beauty.keyName)
            var param = retouchParamMap[trackId]
            if (param == null) {
                param = KuruRenderChainWrapper.RetouchParam()
                retouchParamMap[trackId] = param
            }

            when(type) {
                RetouchBeautyType.SMOOTH -> param.smooth = intensityWithRatio
                RetouchBeautyType.SMOOTHER -> param.smoother = intensityWithRatio
                RetouchBeautyType.CONCEAL -> param.conceal = intensityWithRatio
                RetouchBeautyType.CLEANSE -> param.cleanse = intensityWithRatio
                RetouchBeautyType.GLOW -> param.glow = intensityWithRatio
                RetouchBeautyType.FIX_TONE -> param.fixtone = intensityWithRatio
                RetouchBeautyType.COOL_DOWN -> param.cooldown = intensityWithRatio
                RetouchBeautyType.VIBRANCE -> param.vibrance = intensityWithRatio
                RetouchBeautyType.ANTI_GLARE -> param.antiglare = intensityWithRatio
                RetouchBeautyType.FIX_SHADOW -> param.fixshadow = intensityWithRatio
                RetouchBeautyType.DETAIL -> param.detail = intensityWithRatio
                RetouchBeautyType.STRUCTURE -> param.structure = intensityWithRatio
                RetouchBeautyType.TEETH -> param.teeth = intensityWithRatio
                null -> {
                }
            }

            kuruRenderChainBeautyManager.kuruRenderChainWrapper.setRetouchBeauty(trackId, param)
        }
    }

    /**
     * Queued; the editable flag is set on the shared engine param.
     */
    override fun setScriptNodeEditable(trackId: Int, editable: Boolean) {
        sodaRenderQueue.add {
            kuruEngineParam.setScriptNodeEditable(editable)
        }
    }

    /**
     * Only the global case is handled. It turns tone-up on and stores the value in renderParam
     * before pushing it; other trackIds are ignored.
     */
    override fun setSkinLutProgress(trackId: Int, value: Float) {
        sodaRenderQueue.add {
            if (trackId == -1) {
                renderParam.apply {
                    skinToneupOn = true
                    toneUp = value
                }
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setRenderParam(renderParam)
            }
        }
    }

    /**
     * Queued; the manager receives trackId and value as given.
     */
    override fun setSkinSmooth(trackId: Int, value: Float) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setSkinSmoothPercent(trackId, value)
        }
    }

    /**
     * Queued; the manager receives trackId and intensity as given.
     */
    override fun setSkinTexture(trackId: Int, intensityWithRatio: Float) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setSkinTexturePercent(trackId, intensityWithRatio)
        }
    }

    /**
     * Tone balance is passed to the manager's partial smooth setter for the track.
     */
    override fun setSkinToneBalance(trackId: Int, value: Float) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setPartialSmoothPercent(trackId, value)
        }
    }

    /**
     * Queued; the manager applies the value globally, with no trackId.
     */
    override fun setSkinToneUp(value: Float) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setSkinToneUp(value)
        }
    }

    /**
     * Queued; the manager applies the value globally, with no trackId.
     */
    override fun setToneUp(value: Float) {
        sodaRenderQueue.add {
            kuruRenderChainBeautyManager.setToneUp(value)
        }
    }

    /**
     * A "face_bodyslim" weight is also written to "face_headslim" with the same value; every other
     * name updates only itself.
     */
    override fun setUniDetailWeight(trackId: Int, name: String, value: Float) {
        sodaRenderQueue.add {
            val applyTargetNames = mutableListOf(name)
            if (name == "face_bodyslim") {
                applyTargetNames.add("face_headslim")
            }

            for (applyTargetName in applyTargetNames) {
                kuruRenderChainBeautyManager.setUniDetailWeight(trackId, applyTargetName, value)
            }
        }
    }

    /**
     * Stores the lip layer flag in the track's cached MakeupParam, so later resends of that param
     * keep it.
     */
    override fun setUseLipLayer(trackId: Int, use: Boolean, forScriptNode: Boolean) {
        sodaRenderQueue.add {
            val makeupParam = getMakeupParam(trackId)

            makeupParam.useLipLayer = use

            // The global param goes through the handle chosen by forScriptNode; a tracked face is
            // addressed by trackId.
            if (trackId == -1) {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(getMakeupHandle(forScriptNode), makeupParam, false)
            } else {
                kuruRenderChainBeautyManager.kuruRenderChainWrapper.setMakeupParam(makeupParam, trackId)
            }
        }
    }

    override fun setUseScriptLipLayer(trackId: Int, use: Boolean) {
    }
}
