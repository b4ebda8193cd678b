/*
 * Loads a style sticker into the filter chain, pushes its Kuru and scene configs to the engine,
 * and maps slider powers to named engine properties. setStyle allocates a one-buffer frame buffer
 * group at the chain's output size, clears the snapshot, loads the JSON, then gives the model to
 * the chain and marks the next frame as the first render. For UGC_POST content, snapshotInput
 * draws the input through the chain's bypass into that buffer on the first frame. The first draw
 * clears isFirstRender, notifies the listener and may return the snapshot. Overall filter and
 * makeup slider values reach the engine only after that first render.
 */
package com.linecorp.sodacam.android.kuru.style

import android.opengl.GLES20
import com.linecorp.kale.android.camera.shooting.sticker.RenderPositionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.utils.convertToStickerCategoryType
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import unnamed.FrameBufferGroup
import java.nio.FloatBuffer

class StyleStickerRenderer(
    private val mode: Mode
) : StickerRenderer() {
    /**
     * Value returned by the frame buffer group's finish on the first UGC_POST frame; 0 means
     * nothing was captured.
     */
    private var snapshot: Int = 0
    private var frameBuffer: FrameBufferGroup? = null
    private lateinit var renderParam: KuruRenderChainWrapper.RenderParam
    private lateinit var sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig
    /**
     * True from a successful setStyle until the first draw.
     */
    var isFirstRender = true

    override fun release() {
        if (kuruRenderChainWrapper.isValid) {
            super.release()
            localStickerModel = null
            stickerFilterChain.destroy()
            frameBuffer?.release()
            frameBuffer = null
            // Resets distortion to UNI so the next style starts from that mode.
            renderParam.distortionMode = KuruRenderChainWrapper.RenderParam.DistortionMode.UNI
        }
    }

    /**
     * With reload true the listener's loadJson callback is not fired; the shown calls pass false.
     */
    private fun loadJson(reload: Boolean) {
        try {
            super.loadJson()
            localStickerModel?.populate()
            // Sets each downloaded item's owner to the current model; it is the item, sticker is
            // the model.
            localStickerModel?.downloadedSticker?.items?.forEach {
                localStickerModel?.let {
                    sticker -> it.owner = sticker
                }
            }

            // Items are reordered before the configs are handed to the engine.
            reorderItem()
            KuruEngineWrapper.setKuruConfig(localStickerModel?.kuruConfig)

            localStickerModel?.downloadedSticker?.sceneConfig?.let {
                KuruEngineWrapper.setSceneConfig(it)
            }

            if(!reload) {
                listener?.loadJson(localStickerModel)
            }
        } catch (e: Exception) {
            // Load errors are printed and the model is dropped, so setStyle does not set it on the chain.
            e.printStackTrace()
            localStickerModel = null
        }
    }

    /**
     * Moves BEFORE_SKIN_EX items to the front, in reverse order because each is inserted at index
     * 0; other items keep their order. Example: [A, B*, C, D*] gives [B*, A], then [B*, A, C],
     * then [D*, B*, A, C].
     */
    private fun reorderItem() {
        val temp: MutableList<StickerItem> = mutableListOf()
        localStickerModel?.downloadedSticker?.items?.let { stickerItems ->
            for (item in stickerItems) {
                if (item.renderPosition == RenderPositionType.BEFORE_SKIN_EX) {
                    temp.add(0, item)
                } else {
                    temp.add(item)
                }
            }
            // Refills the existing list in place, so the model keeps the same list object.
            stickerItems.clear()
            stickerItems.addAll(temp)
        }
    }

    fun draw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        var result = stickerFilterChain.onDraw(textureId, cubeBuffer, textureBuffer)

        if (isFirstRender) {
            val usedFilterOverall = KuruEngineWrapper.isAvailableLensBeautyOverall()
            isFirstRender = false
            listener?.isFirstRendered(usedFilterOverall)

            // A nonzero snapshot exists only for UGC_POST content, and only when a frame buffer
            // was present at capture time.
            if (usedFilterOverall && snapshot != 0) {
                result = snapshot
            }
        }

        return result
    }

    fun snapshotInput(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer) {
        // Capture only once.
        if (isFirstRender && localStickerModel?.contentType == SodaStickerContentType.UGC_POST) {
            snapshot = frameBuffer?.let {
                it.drawNext()
                // The viewport matches the buffer size so the bypass draw fills the whole capture.
                GLES20.glViewport(0, 0, it.requestedWidth, it.requestedHeight)
                // When the chain has no bypass, the buffer is finished without being drawn into.
                stickerFilterChain.bypass?.onDraw(textureId, cubeBuffer, textureBuffer)
                it.finish()
            } ?: 0
        }
    }

    /**
     * False when no model, no downloaded sticker or no items are present.
     */
    fun hasRenderPosition(): Boolean {
        return localStickerModel?.downloadedSticker?.items?.any {
            it.renderPosition == RenderPositionType.BEFORE_SKIN_EX
        } ?: false
    }

    fun onOutputSizeChanged(width: Int, height: Int) {
        frameBuffer?.setSize(width, height)
        stickerFilterChain.onOutputSizeChanged(width, height)
    }

    fun setRenderParam(renderParam: KuruRenderChainWrapper.RenderParam) {
        this.renderParam = renderParam
    }

    fun setSceneRenderConfig(sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig) {
        this.sceneRenderConfig = sceneRenderConfig
    }

    /* Public */
    fun setStyle() {
        // A new group is built on each call, sized to the chain's current output;
        // onOutputSizeChanged resizes it later.
        frameBuffer = FrameBufferGroup(1).apply {
            this.setSize(stickerFilterChain.outputWidth, stickerFilterChain.outputHeight)
        }
        snapshot = 0

        loadJson(false)

        // If loadJson failed, the model is null, so the chain gets no new sticker and
        // isFirstRender keeps its old value.
        localStickerModel?.let {
            isFirstRender = true
            stickerFilterChain.setSticker(it, it, mode.convertToStickerCategoryType().title)
            if (it.contentType == SodaStickerContentType.UGC_POST) {
                KuruEngineWrapper.snapshotLensBeautyFilterOverall()
            }
        }
    }

    /**
     * Stickers with a UGC filter take the overall slider value, which is ignored before the first
     * render; other stickers take specialFilterIntensity at once. setMakeUpPower follows the same
     * rule with the makeup properties.
     */
    fun setFilterPower(power: Float) {
        // Check the sticker has filter beauty type.
        if (localStickerModel?.hasUgcFilter() == true) {
            // Check first sticker render
            if (!isFirstRender) {
                kuruEngineWrapper.setNumberPropertyConfigEx("filterOverallSliderValue", power)
                KuruEngineWrapper.updateLensBeautyFilterOverall()
            }
        } else {
            kuruEngineWrapper.setNumberPropertyConfigEx("specialFilterIntensity", power)
        }
    }

    fun setMakeUpPower(power: Float) {
        // Check the sticker has makeup beauty type.
        if (localStickerModel?.hasUgcMakeup() == true) {
            // Check first sticker render
            if (!isFirstRender) {
                kuruEngineWrapper.setNumberPropertyConfigEx("makeupOverallSliderValue", power)
                KuruEngineWrapper.updateLensBeautyFilterOverall()
            }
        } else {
            kuruEngineWrapper.setNumberPropertyConfigEx("stickerSliderValue", power)
        }
    }

    fun setKiraKiraPower(power: Float) {
        kuruEngineWrapper.setNumberPropertyConfigEx("stickerSliderValue_kirakira", power)
    }

    fun setEffectPower(power: Float) {
        kuruEngineWrapper.setNumberPropertyConfigEx("stickerSliderValue_effect", power)
    }

    fun setFreePower(power: Float) {
        kuruEngineWrapper.setNumberPropertyConfigEx("stickerSliderValue_free", power)
    }

    /* Public Ex*/
    fun setSliderSettingsPower(powers: FloatArray) {
        // Writes the whole array to the sticker's Lua _sliders entry between activate and
        // endOfConfig; does nothing without a model.
        localStickerModel?.let {
            KuruEngine.StickerConfig.activate(it.stickerId, "")
            KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", powers)
            KuruEngine.StickerConfig.endOfConfig()
        }
    }

    fun setStickerPower(power: Float) {
        // Sends the power to the sticker's first config slider key; nothing happens when the model
        // or that key is null.
        localStickerModel?.let {
            it.firstConfigSliderKey?.let { key ->
                kuruEngineWrapper.setNumberPropertyConfigEx(key, power)
            }
        }
    }
}
