/*
 * Provides a do-nothing implementation of the beauty renderer interface. Every overridden setter,
 * release and cache call returns at once and stores nothing, so a caller can invoke them in any
 * order and at any time without effect. Because the class is open, a subclass can override only
 * the calls it needs and inherit silent no-ops for the rest. It also declares extra open hooks
 * that are not part of the interface, for lip layers, refreshing and tone restore, which do
 * nothing by default either. Its one non-void query always reports blemish removal as off.
 */
package com.linecorp.sodacam.android.beauty

import com.fendezo.common.beauty.domain.BeautyMakeupType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BlendType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.SubContent
import unnamed.BeautyRenderer as BeautyKuruInterface

open class EmptyBeautyKuruInterface : BeautyKuruInterface {
    override fun setEnableAppColorMakeup(stickerOn: Boolean) {

    }
    override fun set3DBeautyTabShown(isShow: Boolean) {}
    override fun clearCache() {}
    override fun release() {}
    override fun setSkinTexture(trackId: Int, intensityWithRatio: Float) {}
    override fun setRetouchIntensity(trackId: Int, beauty: Beauty, intensityWithRatio: Float) {}
    override fun setEyeBeautyIntensity(trackId: Int, beauty: Beauty, intensityWithRatio: Float) {}
    override fun setClarity(intensityWithRatio: Float) {}
    override fun setToneUp(value: Float) {}
    override fun setOilRemover(trackId: Int, intensityWithRatio: Float) {}
    override fun setSkinToneUp(value: Float) {}
    override fun setMakeupIntensity(trackId: Int, type: MakeupType, layerIdx: Int, value: Float,
        forScriptNode: Boolean) {
    }

    /**
     * Ignores the whole array and layerCount, just as the single-layer variant above ignores its
     * one value.
     */
    override fun setMakeupIntensityBulk(
        trackId: Int,
        type: MakeupType,
        layerCount: Int,
        value: Array<Float>,
        forScriptNode: Boolean
    ) {
    }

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
    }

    override fun setUseLipLayer(trackId: Int, use: Boolean, forScriptNode: Boolean) {
    }

    override fun setUseScriptLipLayer(trackId: Int, use: Boolean) {
    }

    override fun setCustomSkinToneStrength(strength: Float) {
    }

    override fun setEyeLightPath(trackId: Int, eyeLightPath: String) {
    }

    /**
     * This and the other open members without override are not part of the interface, so a caller
     * must hold this class type, not the interface type, to reach them.
     */
    open fun clearLipLayer(trackId: Int, forScriptNode: Boolean) {
    }

    open fun clearLipGloss(trackId: Int, forScriptNode: Boolean) {
    }

    override fun setEyeLightProgress(trackId: Int, value: Float) {}

    open fun refresh() {
    }

    open fun refreshMakeupHandle(trackId: Int, forScriptNode: Boolean) {
    }

    open fun restoreToneUp() {
    }

    /**
     * Three-argument overload that is separate from the interface's two-argument setSkinLutPath
     * further down; overriding one does not affect the other.
     */
    open fun setSkinLutPath(trackId: Int, skinLutPath: String, bgLutPath: String) {
    }

    override fun setSkinLutProgress(trackId: Int, value: Float) {}

    override fun setScriptNodeEditable(trackId: Int, editable: Boolean) {
    }

    override fun setRemoveBlemishOn(trackId: Int, on: Boolean) {
    }

    open fun refreshSync() {
    }

    /**
     * Stays false even after setRemoveBlemishOn(trackId, true), because that call keeps no state
     * here.
     */
    open fun isOnRemoveBlemish(): Boolean = false

    override fun setSkinSmooth(trackId: Int, value: Float) {
    }

    override fun setSkinToneBalance(trackId: Int, value: Float) {
    }

    override fun setBeautyMakeup(trackId: Int, beautyMakeupType: BeautyMakeupType, value: Float) {
    }

    override fun setSkinLutPath(index: Int, path: String) {}
    override fun applyLipContents(index: Int, stylePath: String, colorPath: String, texturePath: String, isSticker: Boolean) {}
    override fun clearUniWeight(index: Int, namePrefix: String) {}
    override fun setEnableSkinToneUp(skinToneUpOn: Boolean) {}
    override fun setUniDetailWeight(index: Int, name: String, value: Float) {}
}
