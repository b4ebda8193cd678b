/*
 * Turns beauty domain models (face shapes, retouch items, makeup, lip content and skin LUTs) into
 * calls on the renderer interface. It keeps no mutable state, so each method translates one
 * request directly. User intensities from -1 to 1 are scaled before they reach the renderer: a
 * negative value uses the model's minIntensityRatio and any other value uses its intensityRatio.
 * Makeup keys map to MakeupType values in two ways: resolveMakeupTypes gives every variant of a
 * key so all of them can be reset, and resolveMakeupType picks the one variant the current content
 * needs. Methods without a chain index pass -1 to their chain-aware counterparts.
 */
package unnamed

import android.text.TextUtils
import android.util.Log

import com.fendezo.common.beauty.domain.BeautyMakeupType
import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BlendType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.EyelashesType
import com.fendezo.common.beauty.domain.model.FaceFitType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.LipContent
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.RenderType
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.beauty.kuru.PartialOption

import kotlin.math.abs
import unnamed.BeautyRenderer as KuruInterface

/**
 * 뷰티 데이터 모델을 Kuru 엔진 호출로 변환합니다.
 */
class BeautyKuruConverter(
    private val beautyKuruInterface: KuruInterface,
    private val resourceMapper: BeautyLoader

) {
    /**
     * 얼굴형을 적용합니다.
     *
     * @param faceShape 적용할 얼굴형
     * @param intensity -1.0 ~ 1.0
     */
    fun applyFaceShapeWeight(faceShape: FaceShape, intensity: Float) {
        // Passes -1 as the chain index and leaves the clearing and scaling to the chain-aware
        // overload.
        applyFaceShapeWeightAt(-1, faceShape, intensity)
    }

    /**
     * 특정 체인에 얼굴형을 적용합니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     * @param faceShape 적용할 얼굴형
     * @param intensity -1.0 ~ 1.0
     */
    fun applyFaceShapeWeightAt(renderChainIndex: Int, faceShape: FaceShape, intensity: Float) {
        // faceshape_* weight 초기화
        clearFaceShapeWeightAt(renderChainIndex)

        // The clear above runs for every shape, so choosing "original" leaves no faceshape weight
        // set by this call.
        if (faceShape.keyName != "original") {
            // Example: intensity -0.5 with minIntensityRatio 0.6 gives 0.6 × 0.5 = 0.3, and
            // intensity 0.5 with intensityRatio 0.8 gives 0.4. Because of abs(), the sign of the
            // result follows the ratio, not the input.
            val realIntensity =
                if (intensity < 0) faceShape.minIntensityRatio * abs(intensity) else faceShape.intensityRatio * intensity

            beautyKuruInterface.setUniDetailWeight(
                renderChainIndex,
                faceShape.distortionName,
                realIntensity
            )
        }
    }

    /**
     * 얼굴형 weight를 초기화합니다.
     */
    fun clearFaceShapeWeight() {
        clearFaceShapeWeightAt(-1)
    }

    /**
     * 특정 체인의 얼굴형 weight를 초기화합니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     */
    fun clearFaceShapeWeightAt(renderChainIndex: Int) {
        // applyFaceShapeWeightAt clears this same "faceshape" group before it applies any shape.
        beautyKuruInterface.clearUniWeight(renderChainIndex, "faceshape")
    }

    /**
     * 얼굴형 보정 수치를 변경합니다.
     *
     * @param faceShape 얼굴형
     * @param intensity -1.0 ~ 1.0
     */
    fun setFaceShapeWeight(faceShape: FaceShape, intensity: Float) {
        setFaceShapeWeightAt(-1, faceShape, intensity)
    }

    /**
     * 특정 체인의 얼굴형 보정 수치를 변경합니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     * @param faceShape 얼굴형
     * @param intensity -1.0 ~ 1.0
     */
    fun setFaceShapeWeightAt(renderChainIndex: Int, faceShape: FaceShape, intensity: Float) {
        // This uses the same scaling as applyFaceShapeWeightAt, but nothing is cleared first and
        // "original" is not skipped. The weight is written for whatever distortionName the shape
        // carries.
        val realIntensity =
            if (intensity < 0) faceShape.minIntensityRatio * abs(intensity) else faceShape.intensityRatio * intensity

        beautyKuruInterface.setUniDetailWeight(renderChainIndex, faceShape.distortionName, realIntensity)
    }

    /**
     * 원터치 보정 수치를 변경합니다.
     *
     * @param intensity 수치 값 (-1 ~ 1)
     */
    fun setOneTouchWeight(intensity: Float) {
        // This goes through setFaceShapeWeight, so it targets chain -1 and leaves any other
        // faceshape weights in place.
        setFaceShapeWeight(FaceShape.ONETOUCH, intensity)
    }

    /**
     * 얼굴 비율/보정 노드의 편집 가능 여부를 설정합니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     * @param useEditingNode 편집 노드 사용 여부
     */
    fun setScriptNodeEditable(renderChainIndex: Int, useEditingNode: Boolean) {
        beautyKuruInterface.setScriptNodeEditable(renderChainIndex, useEditingNode)
    }

    /**
     * 피부 LUT 경로를 적용합니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     * @param skinLutPath LUT 리소스 경로
     */
    fun applySkinLutPath(renderChainIndex: Int = -1, skinLutPath: String) {
        beautyKuruInterface.setSkinLutPath(renderChainIndex, skinLutPath)
    }

    /**
     * Forwards the same call as applySkinLutPath, but the chain index has no default here.
     */
    fun setSkinLutPath(renderChainIndex: Int, path: String) {
        beautyKuruInterface.setSkinLutPath(renderChainIndex, path)
    }

    /**
     * 피부 LUT 강도를 적용합니다.
     *
     * @param lutIntensity LUT 반영 정도 (0.0 ~ 1.0)
     */
    fun setSkinLutProgress(renderChainIndex: Int, lutIntensity: Float) {
        beautyKuruInterface.setSkinLutProgress(renderChainIndex, lutIntensity)
    }

    /**
     * 특정 체인에 입술 콘텐츠를 적용합니다. NONE 이면 입술 레이어를 끕니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     */
    fun applyLipContent(renderChainIndex: Int = -1, lipContent: LipContent, renew: Boolean) {
        // NONE turns the lip layer off. Both calls still run for every input, so the paths of NONE
        // are also passed to applyLipContents below.
        val useLipLayer = lipContent != LipContent.NONE
        beautyKuruInterface.setUseLipLayer(renderChainIndex, useLipLayer, renew)

        beautyKuruInterface.applyLipContents(
            renderChainIndex,
            lipContent.stylePath,
            lipContent.colorPath,
            lipContent.texturePath,
            renew
        )
    }

    /**
     * Resets makeup for a key; it applies no content. A lip key switches the lip layer off through
     * LipContent.NONE and returns. Any other key has each of its MakeupType variants reset by
     * setMakeupLayers, with renew passed as that method's notify flag.
     */
    fun applyMakeup(renderChainIndex: Int, makeup: Makeup, renew: Boolean) {
        if (LipMakeupType.hasKeyName(makeup.keyName)) {
            applyLipContent(
                renderChainIndex, LipContent.NONE, renew
            )
            return
        }

        // BEAUTY_MARK and EYELASHES loop twice here, once for each of their two variants.
        resolveMakeupTypes(makeup.keyName).forEach { makeupType ->
            setMakeupLayers(renderChainIndex, makeup, makeupType, renew)
        }
    }

    /**
     * Fills every layer slot of the makeup, from 0 to maxLayerCount - 1. Lip makeup is refused
     * with a log line and makes no renderer call. The weight group is cleared before any layer is
     * set. Slots past content.layers get Content.NONE, NORMAL blend and an empty lip mask path, so
     * layers left over from earlier, longer content are replaced. Example: maxLayerCount 3 with
     * two content layers sets slots 0 and 1 from the content and slot 2 to NONE, with makeupValue
     * at the kuru value + 0, + 1 and + 2.
     */
    @Suppress("kotlin:S4057", "kotlin:S1066")
    fun applyMakeupContent(
        renderChainIndex: Int,
        makeup: Makeup,
        content: Content,
        subContent: SubContent,
        enableScriptMenuBasedLayer: Boolean,
        enableInGameLayer: Boolean
    ) {
        if (findLipMakeupType(makeup.keyName) != null) {
            Log.e("BeautyKuruConverter", "lip makeup should be set by applyLipContents()")
            return
        }

        val makeupType = resolveMakeupType(makeup.keyName, content)
        // NONE content drops any given sub-content, so a real sub-content is never sent along with
        // empty content.
        val safeSubContent = if (content.isNone()) SubContent.NONE else subContent

        // clear intensity first
        clearMakeupWeight(renderChainIndex, makeup, content)

        // set content for each layer
        for (layerIndex in 0 until makeup.maxLayerCount) {
            if (layerIndex >= content.layers.size) {
                // 더 이상의 layer 가 없다면 layer 를 clear 하고 다음 layer 로 넘어감.
                beautyKuruInterface.setMakeupContent(
                    renderChainIndex = renderChainIndex,
                    makeupType = makeupType,
                    makeupValue = makeupType.getKuruValue() + layerIndex,
                    content = Content.NONE,
                    subContent = safeSubContent,
                    layerIndex = layerIndex,
                    createType = BlendType.NORMAL, 
                    lipMaskPath = "",
                    applyScriptNode = enableScriptMenuBasedLayer,
                    applyRenderNode = enableInGameLayer,
                )
                continue
            }
            // Mask content with a real sub-content uses the sub-content's blend type for every
            // layer; otherwise each layer keeps its own blend type. The NONE test compares ids,
            // not instances.
            val createType = if (content.contentType.isMask() && safeSubContent.id != SubContent.NONE.id) {
                safeSubContent.blendType
            } else {
                content.layers[layerIndex].blendType
            }
            beautyKuruInterface.setMakeupContent(
                renderChainIndex = renderChainIndex,
                makeupType = makeupType,
                makeupValue = makeupType.getKuruValue() + layerIndex,
                content = content,
                subContent = safeSubContent,
                layerIndex = layerIndex,
                createType = createType,
                lipMaskPath = content.lipMaskType.path,
                applyScriptNode = enableScriptMenuBasedLayer,
                applyRenderNode = enableInGameLayer,
            )
        }
    }

    fun applyMakeupIntensity(
        renderChainIndex: Int = -1,
        makeup: Makeup,
        content: Content,
        intensityRatio: Float,
        notifyGuide: Boolean = false,
    ) {
        // targetType is the variant the content selects, for example EYELASHES_3D for 3D eyelash
        // content. allTypes holds both eyelash variants, so the loop below resets plain EYELASHES.
        val targetType = resolveMakeupType(makeup.keyName, content)
        val allTypes = resolveMakeupTypes(makeup.keyName)

        // target 이외 타입의 content intensity clear
        for (type in allTypes.filter { it != targetType }) {
            // Every layer slot of each non-target variant gets Content.NONE and intensity -1, and
            // the render node is not applied. Here makeupValue is the type's kuru value for every
            // layer.
            for (layerIndex in 0 until makeup.maxLayerCount) {
                beautyKuruInterface.apply {
                    setMakeupContent(
                        renderChainIndex = renderChainIndex,
                        makeupType = type,
                        makeupValue = type.getKuruValue(),
                        content = Content.NONE,
                        subContent = SubContent.NONE,
                        layerIndex = layerIndex,
                        createType = BlendType.NORMAL,
                        lipMaskPath = "",
                        applyScriptNode = notifyGuide,
                        applyRenderNode = false,
                    )
                    setMakeupIntensity(
                        renderChainIndex,
                        type,
                        layerIndex,
                        -1F,
                        notifyGuide
                    )
                }
            }
        }

        // Each layer's value is intensityRatio times that layer's own ratio: 0.5 with layer ratios
        // [1.0, 0.6] sends [0.5, 0.3] in one bulk call. Content with a single layer uses the plain
        // call for layer 0. Content must have at least one layer, because layers[0] on an empty
        // list throws.
        if (content.layers.size > 1) {
            beautyKuruInterface.setMakeupIntensityBulk(
                renderChainIndex = renderChainIndex,
                makeupType = targetType,
                layerCount = content.layers.size,
                intensityArray = (content.layers.indices)
                    .map { index -> intensityRatio * content.layers[index].intensityRatio }
                    .toTypedArray(),
                needNotify = notifyGuide
            )
        } else {
            beautyKuruInterface.setMakeupIntensity(
                renderChainIndex = renderChainIndex,
                makeupType = targetType,
                layerIndex = 0,
                value = intensityRatio * content.layers[0].intensityRatio,
                needNotify = notifyGuide
            )
        }
    }

    private fun clearMakeupWeight(
        renderChainIndex: Int,
        makeup: Makeup,
        content: Content,
    ) {
        // The group name is "makeup_" plus the key, the same name that setMakeupLayers clears.
        val detailType = "makeup_${makeup.keyName}"
        beautyKuruInterface.clearUniWeight(renderChainIndex, detailType)

        // 메이크업 디테일 강도 값 (1.0 : full on)
        if (!TextUtils.isEmpty(content.distortionName)) {
            // After the group is cleared, only content with a distortion name gets its detail
            // weight set, at 1. TextUtils.isEmpty treats null and "" alike.
            beautyKuruInterface.setUniDetailWeight(renderChainIndex, content.distortionName, 1f)
        }
    }

    /**
     * 메이크업 레이어 초기화
     */
    private fun setMakeupLayers(
        renderChainIndex: Int,
        makeup: Makeup,
        makeupType: MakeupType,
        notifyGuide: Boolean
    ) {
        // Clears the same "makeup_<key>" group as clearMakeupWeight, then writes -1 to every layer
        // slot of the given type.
        val uniDetailType = "makeup_${makeup.keyName}"
        // detail 레이어 weight 초기화
        beautyKuruInterface.clearUniWeight(renderChainIndex, uniDetailType)

        // 메이크업 레이어 강도 초기화 (-1)
        for (layerIndex in 0 until makeup.maxLayerCount) {
            beautyKuruInterface.setMakeupIntensity(
                renderChainIndex, makeupType, layerIndex, -1f, notifyGuide
            )
        }
        // SKIN_TONE also has its LUT path replaced with an empty one. This call passes no
        // renderChainIndex, so it relies on the interface's default for that parameter.
        if (makeupType == MakeupType.SKIN_TONE) {
            beautyKuruInterface.setSkinLutPath(path = "")
        }
    }

    /**
     * 하나의 메이크업 키에 속한 MakeupType 리스트를 반환.
     * - BEAUTY_MARK, EYELASHES 는 변형 타입을 함께 반환
     * - 그 외에는 단일 리스트 반환
     */
    private fun resolveMakeupTypes(keyName: String): List<MakeupType> {
        val mappingType = MakeupType.byKey(keyName)

        // Any key other than these two gives a one-element list holding whatever byKey returned.
        return when (mappingType) {
            MakeupType.BEAUTY_MARK -> listOf(MakeupType.BEAUTY_MARK, MakeupType.BEAUTY_MARK_SKIN)
            MakeupType.EYELASHES -> listOf(MakeupType.EYELASHES, MakeupType.EYELASHES_3D)
            else -> listOf(mappingType)
        }

    }

    private fun findLipMakeupType(keyName: String): LipMakeupType? {
        return LipMakeupType.findByKeyName(keyName)
    }

    private fun resolveMakeupType(keyName: String, content: Content): MakeupType {
        val mappingType = MakeupType.byKey(keyName)
        // The content chooses the variant: a beauty mark whose face-fit type is MAKE_UP becomes
        // BEAUTY_MARK_SKIN, and 3D eyelashes become EYELASHES_3D. Every other case keeps the
        // mapped type.
        if (mappingType == MakeupType.BEAUTY_MARK && content.beautyMark.faceFitType == FaceFitType.MAKE_UP) {
            return MakeupType.BEAUTY_MARK_SKIN
        }
        if (mappingType == MakeupType.EYELASHES && content.eyelashesType == EyelashesType.TYPE_3D) {
            return MakeupType.EYELASHES_3D
        }
        return mappingType
    }

    /**
     * Forwarded as is; the converter has nothing of its own to free.
     */
    fun release() {
        beautyKuruInterface.release()
    }

    fun clearCache() {
        beautyKuruInterface.clearCache()
    }

    /**
     * 메이크업 중 스크립트 레이어를 사용하는 요소가 있다면 사용 여부 설정합니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     */
    fun enableScriptLipLayer(renderChainIndex: Int, makeup: Makeup) {
        val makeupType = MakeupType.byKey(makeup.keyName)
        // Only LIP_COLOR switches the script lip layer on. Other types leave it as it is, and
        // nothing here turns it off.
        if (makeupType == MakeupType.LIP_COLOR) {
            beautyKuruInterface.setUseScriptLipLayer(renderChainIndex, true)
        }
    }

    fun setCustomSkinToneStrength(strength: Float) {
        beautyKuruInterface.setCustomSkinToneStrength(strength)
    }

    fun setEnableAppColorMakeup(enable: Boolean) {
        beautyKuruInterface.setEnableAppColorMakeup(enable)
    }

    fun setEyeLightPath(renderChainIndex: Int, eyeLightPath: String) {
        beautyKuruInterface.setEyeLightPath(renderChainIndex, eyeLightPath)
    }

    fun setEyeLightProgress(index: Int, progress: Float) {
        beautyKuruInterface.setEyeLightProgress(index, progress)
    }

    fun setBeauty3DTabShown(isShown: Boolean) {
        beautyKuruInterface.set3DBeautyTabShown(isShown)
    }

    fun setBeautyPartialWeight(
        renderChainIndex: Int,
        beauty: Beauty,
        intensity: Float,
        partialOption: PartialOption
    ) {
        // A blank option name adds no suffix; any other name appends "_" plus the name. For
        // example, option "cheek" turns distortion "x" into "x_cheek".
        val postfix = if(partialOption.optionName.isNotBlank()){
            "_" + partialOption.optionName
        } else {
            ""
        }
        setBeautyDetailWeight(renderChainIndex, beauty, intensity, postfix)
    }

    /**
     * 잡티 제거를 켜고 끕니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     * @param beauty 피부 보정 타입
     * @param isOn 이펙트 적용 여부
     */
    fun applyBlemishRemoval(beauty: Beauty, renderChainIndex: Int, isOn: Boolean) {
        // Only BLEMISH beauties reach the renderer; any other render type is ignored.
        when (beauty.renderType) {
            RenderType.BLEMISH -> {
                beautyKuruInterface.setRemoveBlemishOn(renderChainIndex, isOn)
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * 뷰티 인텐시티를 적용합니다.
     *
     * @param renderChainIndex 렌더 체인 인덱스
     * @param beauty 뷰티 타입
     * @param intensity 인텐시티 값
     */
    fun setBeautyWeightAt(
        renderChainIndex: Int,
        beauty: Beauty,
        intensity: Float
    ) {
        // Passes the beauty's own render type, though applyRenderTypeWeight also accepts a
        // different one.
        applyRenderTypeWeight(renderChainIndex, beauty, beauty.renderType, intensity)
    }

    /**
     * 뷰티 디테일 weight 적용 with postfix
     * ex) renderChainIndex =0, beautyType = skin_smooth, postfix="_myfilter" result -> "skin_smooth_myfilter"로 weight 적용
     * ex) renderChainIndex =0, beautyType = skin_smooth, postfix="" result -> "skin_smooth" 로 weight 적용
     */
    fun setBeautyDetailWeight(
        renderChainIndex: Int,
        beauty: Beauty,
        intensity: Float,
        postFix: String
    ) {
        // Uses the same negative/positive ratio scaling as the face-shape methods, and the weight
        // is keyed by distortionName plus postFix.
        val realIntensity =
            if (intensity < 0) beauty.minIntensityRatio * abs(intensity) else beauty.intensityRatio * intensity
        beautyKuruInterface.setUniDetailWeight(
            renderChainIndex, beauty.distortionName + postFix, realIntensity
        )
    }

    fun applyRenderTypeWeight(
        renderChainIndex: Int,
        beauty: Beauty,
        renderType: RenderType,
        intensity: Float
    ) {
        // The intensity is scaled once before dispatch, so every branch receives the same value.
        val realIntensity =
            if (intensity < 0) beauty.minIntensityRatio * abs(intensity) else beauty.intensityRatio * intensity
        // Dispatches on renderType. The TONE_UP, SKIN_TONE_UP and CLARITY calls take no chain
        // index. SKIN and RETOUCH share setRetouchIntensity, and MAKEUP and EYE_LIGHT share
        // setBeautyMakeup. Any type not listed, BLEMISH included, does nothing here.
        when (renderType) {
            RenderType.DISTORTION -> {
                beautyKuruInterface.setUniDetailWeight(
                    renderChainIndex, beauty.distortionName, realIntensity
                )
            }

            RenderType.SKIN_SMOOTH -> {
                beautyKuruInterface.setSkinSmooth(renderChainIndex, realIntensity)
            }

            RenderType.TONE_UP -> {
                beautyKuruInterface.setToneUp(realIntensity)
            }

            RenderType.SKIN_TONE_UP -> {
                beautyKuruInterface.setSkinToneUp(realIntensity)
            }

            RenderType.SKIN_TONE -> {
                beautyKuruInterface.setSkinLutProgress(renderChainIndex, realIntensity)
            }

            RenderType.PARTIAL_SMOOTH -> {
                beautyKuruInterface.setSkinToneBalance(renderChainIndex, realIntensity)
            }

            RenderType.MAKEUP -> {
                beautyKuruInterface.setBeautyMakeup(
                    renderChainIndex, BeautyMakeupType.findByKeyName(beauty.keyName), realIntensity
                )
            }

            RenderType.SKIN_TEXTURE -> {
                beautyKuruInterface.setSkinTexture(renderChainIndex, realIntensity)
            }

            RenderType.OIL_REMOVER -> {
                beautyKuruInterface.setOilRemover(renderChainIndex, realIntensity)
            }

            RenderType.CLARITY -> {
                beautyKuruInterface.setClarity(realIntensity)
            }

            RenderType.SKIN -> {
                beautyKuruInterface.setRetouchIntensity(renderChainIndex, beauty, realIntensity)
            }

            RenderType.RETOUCH -> {
                beautyKuruInterface.setRetouchIntensity(renderChainIndex, beauty, realIntensity)
            }

            RenderType.EYE -> {
                beautyKuruInterface.setEyeBeautyIntensity(renderChainIndex, beauty, realIntensity)
            }

            RenderType.EYE_LIGHT -> {
                beautyKuruInterface.setBeautyMakeup(
                    renderChainIndex, BeautyMakeupType.findByKeyName(beauty.keyName), realIntensity
                )
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * 뷰티 인텐시티를 적용합니다.
     *
     * @param beauty 뷰티 타입
     * @param intensity 인텐시티 값
     */
    fun setBeautyWeight(beauty: Beauty, intensity: Float) {
        // Uses chain -1, like the other overloads that take no index.
        setBeautyWeightAt(-1, beauty, intensity)
    }

    fun setSkinToneUp(enable: Boolean) {
        beautyKuruInterface.setEnableSkinToneUp(enable)
    }

}
