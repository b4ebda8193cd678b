/*
 * Declares how beauty and makeup settings are sent to a render chain: per-face retouch, skin, eye
 * and lip values, makeup layer content and intensity, the skin LUT, and calls to clear the cache
 * and release. Most calls pick the target by an index; setClarity, setToneUp, setSkinToneUp and a
 * few switches take no index. No implementation is shown, so what each call does is up to the
 * implementing class.
 */
package unnamed

import com.fendezo.common.beauty.domain.BeautyMakeupType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BlendType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.SubContent

/**
 * Beauty and makeup settings sent to the render chain. An index of -1 is the shared (global) setting, any other
 * index one face's own setting.
 */
interface BeautyRenderer {
    fun applyLipContents(index: Int, stylePath: String, colorPath: String, texturePath: String, isSticker: Boolean)

    fun clearCache()

    fun clearUniWeight(index: Int, namePrefix: String)

    fun release()

    fun set3DBeautyTabShown(isShown: Boolean)

    fun setBeautyMakeup(index: Int, beautyMakeupType: BeautyMakeupType, value: Float)

    fun setClarity(value: Float)

    fun setCustomSkinToneStrength(value: Float)

    fun setEnableAppColorMakeup(useColor: Boolean)

    fun setEnableSkinToneUp(skinToneUpOn: Boolean)

    fun setEyeBeautyIntensity(index: Int, beauty: Beauty, value: Float)

    fun setEyeLightPath(index: Int, eyeLightPath: String)

    fun setEyeLightProgress(index: Int, value: Float)

    fun setMakeupContent(
        renderChainIndex: Int,
        makeupType: MakeupType,
        makeupValue: Int,
        content: Content,
        subContent: SubContent,
        layerIndex: Int,
        createType: BlendType,
        lipMaskPath: String,
        applyScriptNode: Boolean,
        applyRenderNode: Boolean
    )

    fun setMakeupIntensity(renderChainIndex: Int, makeupType: MakeupType, layerIndex: Int, value: Float, needNotify: Boolean)

    /**
     * intensityArray is an Array<Float>, which holds boxed values, so callers cannot pass a
     * FloatArray here without converting it.
     */
    fun setMakeupIntensityBulk(
        renderChainIndex: Int,
        makeupType: MakeupType,
        layerCount: Int,
        intensityArray: Array<Float>,
        needNotify: Boolean
    )

    fun setOilRemover(index: Int, value: Float)

    fun setRemoveBlemishOn(index: Int, removeBlemishOn: Boolean)

    fun setRetouchIntensity(index: Int, beauty: Beauty, value: Float)

    fun setScriptNodeEditable(index: Int, editable: Boolean)

    /**
     * The index defaults to -1, the shared setting. Because this default comes before path, a
     * caller who leaves out the index must pass path by name, as in setSkinLutPath(path = p).
     */
    fun setSkinLutPath(index: Int = -1, path: String)

    fun setSkinLutProgress(index: Int, value: Float)

    fun setSkinSmooth(index: Int, value: Float)

    fun setSkinTexture(index: Int, value: Float)

    fun setSkinToneBalance(index: Int, value: Float)

    fun setSkinToneUp(value: Float)

    fun setToneUp(value: Float)

    fun setUniDetailWeight(index: Int, name: String, value: Float)

    fun setUseLipLayer(index: Int, useLipLayer: Boolean, isSticker: Boolean)

    fun setUseScriptLipLayer(index: Int, useLipLayer: Boolean)
}
