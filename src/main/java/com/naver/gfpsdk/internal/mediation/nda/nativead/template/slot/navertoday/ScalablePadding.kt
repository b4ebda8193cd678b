/*
 * Holds padding in dp, gives a copy with each side multiplied by a scale, and applies itself to a
 * view after converting every side to pixels.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.navertoday

import android.view.View
import com.naver.ads.util.DeviceUtils

/**
 * 스케일을 적용하기 편한 패딩객체
 */
internal data class ScalablePadding(
    val top: Float = 0f,
    val bottom: Float = 0f,
    val left: Float = 0f,
    val right: Float = 0f,
) {

    fun getScaled(scale: Float): ScalablePadding =
        this.copy(
            top = this.top * scale,
            bottom = this.bottom * scale,
            left = this.left * scale,
            right = this.right * scale,
        )

    /**
     * Android's setPadding takes left, top, right, bottom, which is why the order differs from the
     * constructor's top-first order; unset sides stay 0.
     */
    fun set(view: View) {
        val context = view.context
        view.setPadding(
            DeviceUtils.dpToPixels(context, left),
            DeviceUtils.dpToPixels(context, top),
            DeviceUtils.dpToPixels(context, right),
            DeviceUtils.dpToPixels(context, bottom)
        )
    }
}
