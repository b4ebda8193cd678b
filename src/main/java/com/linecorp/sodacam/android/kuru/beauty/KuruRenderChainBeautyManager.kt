/*
 * Forwards beauty and distortion settings to a render chain wrapper, a shared RenderParam and a
 * SceneRenderConfig, all of which the caller must assign before any setter touches them, or a
 * lateinit access exception is thrown. Most render setters change a field on the shared
 * RenderParam and then push the whole object with setRenderParam, so each push also carries fields
 * changed earlier. A trackId of -1 selects this shared param path, while any other id goes to the
 * wrapper's per-track call.
 */
package com.linecorp.sodacam.android.kuru.beauty

import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.MeshDistortionParam

import unnamed.ToneUpConfigManager

class KuruRenderChainBeautyManager {

    /**
     * Public and lateinit, so the owner assigns it directly before calling any method that
     * forwards to it.
     */
    lateinit var kuruRenderChainWrapper: KuruRenderChainWrapper
    lateinit var meshDistortionParam: MeshDistortionParam
    /**
     * Assigned only through setRenderParam, then mutated in place by the setters below.
     */
    private lateinit var renderParam: KuruRenderChainWrapper.RenderParam
    private lateinit var sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig

    fun setBodyBeautyParams(type: Int, value: Float) {
        kuruRenderChainWrapper.setBodyBeautyParams(type, value)
    }

    fun setBodyBeautyResultSize(width: Int, height: Int) {
        kuruRenderChainWrapper.setBodyBeautyResultSize(width, height)
    }

    /**
     * Changes the flag without calling setRenderParam, so the wrapper only sees it with the next
     * setter that pushes the param, such as setClarity.
     */
    fun setEnableSkinToneUp(enable: Boolean) {
        renderParam.skinToneupOn = enable
    }

    fun setClarity(value: Float) {
        renderParam.clarity = value
        kuruRenderChainWrapper.setRenderParam(renderParam)
    }

    fun setImageModeForBodyBeauty(isImageMode: Boolean) {
        kuruRenderChainWrapper.setImageModeForBodyBeauty(isImageMode)
    }

    /**
     * A trackId of -1 uses the overload without a track; any other value is passed on as the
     * track.
     */
    fun setUniDetailWeight(trackId: Int, name: String, value: Float) {
        if (trackId == -1) {
            sceneRenderConfig.setUniDetailWeight(name, value)
        } else {
            sceneRenderConfig.setUniDetailWeight(name, value, trackId)
        }
    }

    fun setDistortionEnabled(enabled: Boolean)
    {
        renderParam.setDistortionEnabled(enabled)
        kuruRenderChainWrapper.setRenderParam(renderParam)
    }

    /**
     * Chooses between two asset paths; false selects the v2 file.
     */
    fun setUniDistortionV3(useUniV3: Boolean) {
        val uniV3Path = "asset://kuru/distortions/v3/uni_v3.json"
        val uniPath = "asset://kuru/distortions/uni_v2.json"

        val path = if (useUniV3) uniV3Path else uniPath
        sceneRenderConfig.setUniDistortionPath(path)
    }

    /**
     * Keeps the reference rather than a copy, so later setters mutate the caller's instance.
     */
    fun setRenderParam(renderParam: KuruRenderChainWrapper.RenderParam) {
        this.renderParam = renderParam
    }

    fun setSceneRenderConfig(sceneRenderConfig: KuruEngineWrapper.SceneRenderConfig) {
        this.sceneRenderConfig = sceneRenderConfig
    }

    /**
     * Skips the push when the float is exactly equal to the stored value.
     */
    fun setToneUp(value: Float) {
        if (renderParam.toneUp == value) {
            return
        }
        renderParam.toneUp = value
        kuruRenderChainWrapper.setRenderParam(renderParam)
    }

    /**
     * Unlike setToneUp, this always turns skin tone-up on and pushes, even when the value is
     * unchanged.
     */
    fun setSkinToneUp(value: Float) {
        renderParam.skinToneupOn = true
        renderParam.toneUp = value
        kuruRenderChainWrapper.setRenderParam(renderParam)
    }

    fun setSkinSmoothPercent(trackId: Int, value: Float) {
        if (trackId == -1) {
            renderParam.skinSmoothPercent = value
            kuruRenderChainWrapper.setRenderParam(renderParam)
        } else {
            kuruRenderChainWrapper.setSkinSmoothPercent(trackId, value)
        }
    }

    /**
     * For -1 it turns texture on and pushes the param before setting the percent; the per-track
     * path leaves skinTextureOn untouched.
     */
    fun setSkinTexturePercent(trackId: Int, value: Float) {
        if (trackId == -1) {
            renderParam.skinTextureOn = true
            kuruRenderChainWrapper.setRenderParam(renderParam)
            kuruRenderChainWrapper.setSkinTexturePercent(value)
        } else {
            kuruRenderChainWrapper.setSkinTexturePercent(trackId, value)
        }
    }

    /**
     * Writes the skin tone balance percent, on the shared param for -1 or through the per-track
     * call otherwise.
     */
    fun setPartialSmoothPercent(trackId: Int, value: Float) {
        if (trackId == -1) {
            renderParam.skintoneBalancePercent = value
            kuruRenderChainWrapper.setRenderParam(renderParam)
        } else {
            kuruRenderChainWrapper.setSkinToneBlanacePercent(trackId, value)
        }
    }

    /**
     * As with texture, only the -1 path enables the oil remover flag on the shared param.
     */
    fun setOilRemoverPercent(trackId: Int, value: Float) {
        if (trackId == -1) {
            renderParam.oilRemoverOn = true
            renderParam.oilRemoverPercent = value
            kuruRenderChainWrapper.setRenderParam(renderParam)
        } else {
            kuruRenderChainWrapper.setOilRemoverPercent(trackId, value)
        }
    }

    fun setRemoveBlemish(trackId: Int, on: Boolean) {
        // Every call sets the shared flag, so isOnRemoveBlemish reports the last call; a trackId
        // of -1 sets it for all faces, and any other id also sets that face.
        renderParam.removeBlemishOn = on
        kuruRenderChainWrapper.setRenderParam(renderParam)
        if (trackId != -1) {
            kuruRenderChainWrapper.setRemoveBlemish(trackId, on)
        }
    }

    fun isOnRemoveBlemish(): Boolean {
        return renderParam.removeBlemishOn
    }

    // Maps power linearly onto the configured [minLevel, maxLevel] range.
    fun calculateSmoothPercent(power: Float): Float {
        // Example: min 0.2, max 0.8 and power 0.5 give 0.2 + 0.5 × 0.6 = 0.5; power is not
        // clamped, so 1.5 gives 1.1.
        val manager = ToneUpConfigManager
        return manager.configModel.skinSmoothOrDefault.minValue +
            power * (manager.configModel.skinSmoothOrDefault.maxValue - manager.configModel.skinSmoothOrDefault.minValue)
    }
}
