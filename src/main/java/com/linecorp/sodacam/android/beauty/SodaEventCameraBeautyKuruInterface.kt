/*
 * Wraps a full SodaBeautyKuruInterface for the event camera and forwards only a narrow set of
 * beauty calls to it. The wrapped object is built from the same four engine and render objects
 * passed in here. Clarity, skin smoothing and skin tone balance always pass through. Makeup
 * changes pass only when the type's key name is in the allowed list. Every call not overridden
 * here is left to EmptyBeautyKuruInterface.
 */
package com.linecorp.sodacam.android.beauty

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.impl.SodaRenderQueue
import com.linecorp.sodacam.android.kuru.beauty.KuruRenderChainBeautyManager
import com.fendezo.common.beauty.domain.BeautyMakeupType

@StabilityInferred(parameters = 0)
class SodaEventCameraBeautyKuruInterface(
    kuruRenderChainBeautyManager: KuruRenderChainBeautyManager,
    kuruEngineParam: KuruEngineParam,
    renderParam: KuruRenderChainWrapper.RenderParam,
    sodaRenderQueue: SodaRenderQueue
) : EmptyBeautyKuruInterface() {

    companion object {
        /**
         * These are matched against BeautyMakeupType.keyName. For example, a type keyed "teeth" is
         * forwarded, while any key missing from this list is silently dropped.
         */
        val ENABLED_BEAUTY_KEYNAMES = listOf(
            "smooth",
            "balance",
            "clear",
            "wrinkle",
            "clarity",
            "eyebag",
            "teeth",
            "plim",
        )
    }

    private val kuruInterface = SodaBeautyKuruInterface(
        kuruRenderChainBeautyManager = kuruRenderChainBeautyManager,
        kuruEngineParam = kuruEngineParam,
        renderParam = renderParam,
        sodaRenderQueue = sodaRenderQueue,
    )

    override fun setClarity(intensityWithRatio: Float) {
        kuruInterface.setClarity(intensityWithRatio)
    }

    override fun setSkinSmooth(trackId: Int, value: Float) {
        kuruInterface.setSkinSmooth(trackId, value)
    }

    override fun setSkinToneBalance(trackId: Int, value: Float) {
        kuruInterface.setSkinToneBalance(trackId, value)
    }

    override fun setBeautyMakeup(trackId: Int, beautyMakeupType: BeautyMakeupType, value: Float) {
        if (ENABLED_BEAUTY_KEYNAMES.contains(beautyMakeupType.keyName)) {
            kuruInterface.setBeautyMakeup(trackId, beautyMakeupType, value)
        }
    }
}
