/*
 * Pushes body-beauty slider values into the renderer's beauty manager and keeps the preview
 * refreshing afterward. The apply and reset methods send each type through applyRenderValue, which
 * queues a block on the renderer that maps the value and passes it to kuruBeautyManager. They then
 * call startUpdateTile to request a burst of repeated renders. ALL_RATIO is never sent itself; it
 * is fanned out to the individual types, with the sign flipped for types outside positiveTypes.
 */
package com.linecorp.sodacam.android.edit.body

import android.util.Size
import com.linecorp.sodacam.android.renderer.KuruEditRenderer
import unnamed.DelayedTaskUtils

/**
 * 바디뷰티 렌더 적용 어댑터
 */
class BodyBeautyApplier(private val renderer: KuruEditRenderer) {
    companion object {
        /**
         * Number of follow-up renders after a change; enabling body beauty doubles it to 10, about
         * one second at 100ms apart.
         */
        private const val RENDER_SKIP_MARGIN = 5
    }

    init {
        updateResultSize()
    }

    fun applyBodyBeautyEnabled() {
        renderer.requestRenderAfter {
            renderer.renderParam?.bodyBeautifyOn = true
            renderer.applyRenderParam()
            startUpdateTile(RENDER_SKIP_MARGIN * 2)
        }
    }

    fun applyPerValue(valueMap: Map<BodyBeautyType, Float>) {
        BodyBeautyType.entries.forEach { type ->
            var value = valueMap[type] ?: 0.0f
            if (type == BodyBeautyType.ALL_RATIO) {
                val listFromIndividualTypes = BodyBeautyType.individualTypes()
                listFromIndividualTypes.forEach { indiv ->
                    val finalValue = if (indiv in BodyBeautyType.positiveTypes()) value else -value
                    applyRenderValue(indiv, finalValue)
                }
            } else {
                applyRenderValue(type, value)
            }
        }
        startUpdateTile(RENDER_SKIP_MARGIN)
    }

    // Requests a render now and, while count is positive, again after each 100ms delay
    private fun startUpdateTile(count: Int) {
        if (count > 0) {
            renderer.runThenRender {
                DelayedTaskUtils.runDelayed({
                    startUpdateTile(count - 1)
                }, 100L)
            }
            renderer.requestRender()
        } else {
            renderer.requestRender()
        }
    }

    fun resetAll() {
        // ALL_RATIO is left out because zeroing the individual types already covers it.
        BodyBeautyType.entries.filter { it != BodyBeautyType.ALL_RATIO }.forEach { type ->
            applyRenderValue(type, 0.0f)
        }
        startUpdateTile(RENDER_SKIP_MARGIN)
    }

    fun setEnableBodyBeautyImageMode(enable: Boolean) {
        renderer.kuruBeautyManager?.setImageModeForBodyBeauty(enable)
    }

    fun updateResultSize() {
        val size = Size(renderer.imageRect.width(), renderer.imageRect.height())
        renderer.kuruBeautyManager?.setBodyBeautyResultSize(size.width, size.height)

    }

    fun applyValue(bodyBeautyType: BodyBeautyType, value: Float, forceRender: Boolean) {
        val renderParam = renderer.renderParam

        // A null renderParam does not block the change; only an explicit off flag skips it.
        if (renderParam != null && !renderParam.bodyBeautifyOn) {
            return
        }

        if (bodyBeautyType == BodyBeautyType.ALL_RATIO) {
            val listFromIndividualTypes = BodyBeautyType.individualTypes()
            listFromIndividualTypes.forEach { indiv ->
                val finalValue = if (indiv in BodyBeautyType.positiveTypes()) value else -value
                applyRenderValue(indiv, finalValue)
            }
        } else {
            applyRenderValue(bodyBeautyType, value)
        }

        // When forceRender is false, a count of 0 gives one render request with no repeats.
        startUpdateTile(if (forceRender) RENDER_SKIP_MARGIN else 0)
    }

    private fun applyRenderValue(type: BodyBeautyType, value: Float) {
        renderer.runThenRender {
            var finalValue = value

            setEnableBodyBeautyImageMode(true)

            if (type in BodyBeautyType.scaledTypes()) {
                // For example, a HIP_RATIO of 0.5 becomes 0.35 and then 0.7, while -0.5 skips the
                // 0.7 step and becomes -1.0.
                if (type == BodyBeautyType.HIP_RATIO && finalValue > 0.0f) {
                    finalValue *= 0.7f
                }
                finalValue *= 2.0f
            }

            // The sign is flipped for types whose positive flag is false before the value is sent
            // under type.kuruValue.
            val kuruValue: Float = if (type.positive) finalValue else -finalValue
            renderer.kuruBeautyManager?.setBodyBeautyParams(type.kuruValue, kuruValue)
        }
    }

}
