/*
 * Pushes body-beauty slider values into the renderer's beauty manager and asks for frames so the
 * changes appear on screen. Every public change goes through applyParam, which scales and signs
 * each value, and then postFrames, which keeps requesting renders for a short while. ALL_RATIO is
 * never sent as its own parameter; it expands into the ratio types, each with its own sign.
 */
package com.linecorp.sodacam.android.edit.body

import android.util.Size
import com.linecorp.sodacam.android.renderer.AbstractRenderer
import unnamed.MainThreadPoster

class BodyBeautyRenderer(private val renderer: AbstractRenderer) {

    companion object {}

    init {
        updateResultSize()
    }

    // Requests a render now and again every 100 ms until the count runs out.
    private fun postFrames(remaining: Int) {
        if (remaining > 0) {
            renderer.runThenRender {
                MainThreadPoster.postDelayed({ postFrames(remaining - 1) }, 100)
            }
            renderer.requestRender()
        } else {
            renderer.requestRender()
        }
    }

    private fun applyParam(type: BodyBeautyType, value: Float) {
        renderer.runThenRender {
            setImageMode(true)
            // Example: HIP_RATIO at 0.5 becomes 0.35 and then 0.7, while at -0.5 it is only
            // doubled to -1.0; non-positive types are sent negated.
            var adjusted = if (type in BodyBeautyType.doubledTypes()) {
                val v = if (type == BodyBeautyType.HIP_RATIO && value > 0) value * 0.7f else value
                v * 2f
            } else {
                value
            }
            renderer.getBeautyManager()?.setBodyBeautyParams(type.kuruValue, if (type.positive) adjusted else -adjusted)
        }
    }

    fun reset() {
        BodyBeautyType.entries.filter { it != BodyBeautyType.ALL_RATIO }.forEach { applyParam(it, 0f) }
        postFrames(5)
    }

    fun enable() {
        renderer.ensureFbo {
            renderer.getRenderParam2()?.bodyBeautifyOn = true
            renderer.applyRenderParam()
            postFrames(10)
        }
    }

    fun applyValues(valueMap: Map<BodyBeautyType, Float>) {
        // Both the ALL_RATIO fan-out and each ratio type's own entry call applyParam for the same
        // ratio types, so whichever comes later in entries order sets the final parameter.
        BodyBeautyType.entries.forEach { type ->
            val value = valueMap[type] ?: 0f
            if (type == BodyBeautyType.ALL_RATIO) {
                BodyBeautyType.ratioTypes().forEach { ratioType ->
                    val signedValue = if (ratioType in BodyBeautyType.positiveRatioTypes()) value else -value
                    applyParam(ratioType, signedValue)
                }
            } else {
                applyParam(type, value)
            }
        }
        postFrames(5)
    }

    fun setImageMode(modeIsImage: Boolean) {
        renderer.getBeautyManager()?.setImageModeForBodyBeauty(modeIsImage)
    }

    fun updateResultSize() {
        val size = Size(renderer.getImageRect().width(), renderer.getImageRect().height())
        renderer.getBeautyManager()?.setBodyBeautyResultSize(size.width, size.height)
    }

    fun setValue(bodyBeautyType: BodyBeautyType, progress: Float, isLast: Boolean) {
        // Only an explicit false skips the update; a null renderParam2 still lets the value
        // through.
        if (renderer.getRenderParam2()?.bodyBeautifyOn == false) {
            return
        }
        if (bodyBeautyType == BodyBeautyType.ALL_RATIO) {
            BodyBeautyType.ratioTypes().forEach { type ->
                val value = if (type in BodyBeautyType.positiveRatioTypes()) progress else -progress
                applyParam(type, value)
            }
        } else {
            applyParam(bodyBeautyType, progress)
        }
        // Mid-drag updates request a single render, while the final update keeps rendering for
        // about half a second.
        postFrames(if (isLast) 5 else 0)
    }

}
