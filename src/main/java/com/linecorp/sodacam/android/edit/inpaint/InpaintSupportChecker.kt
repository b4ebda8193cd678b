/*
 * Ranks how well the device can run inpainting and picks the matching content model. Tiers SS and
 * S go straight to HIGH, and tier C is refused. Other tiers fall back to total-memory thresholds.
 * getContentModel works out the level again on every call.
 */
package com.linecorp.sodacam.android.edit.inpaint

import com.linecorp.b612.android.base.util.MemoryStrategy
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.fendezo.workbag.devicelevel.DeviceLevel
import unnamed.DeviceTier

object InpaintSupportChecker {
    fun detectInpaintLevel(): InpaintLevel {
        val deviceLevel = DeviceTier.getDeviceLevel()
        if (deviceLevel == DeviceLevel.LEVEL_SS || deviceLevel == DeviceLevel.LEVEL_S) {
            return InpaintLevel.HIGH
        }

        if (deviceLevel == DeviceLevel.LEVEL_C) {
            return InpaintLevel.NOT_SUPPORT
        }

        // The total is divided by 1024 three times; e.g. 3,221,225,472 gives 3.0, which reaches
        // MIDDLE, while 2,684,354,560 gives 2.5, which is LOW.
        val totalMemoryMB = MemoryStrategy.getTotalMemory() / 1024 / 1024f / 1024f
        return when {
            totalMemoryMB >= 3.0f -> InpaintLevel.MIDDLE
            totalMemoryMB >= 2.0f -> InpaintLevel.LOW
            else -> InpaintLevel.NOT_SUPPORT
        }
    }

    fun getContentModel(): ContentModel {
        // LOW and NOT_SUPPORT share the base model, so callers still get a model on an unsupported
        // device.
        return when (detectInpaintLevel()) {
            InpaintLevel.NOT_SUPPORT,
            InpaintLevel.LOW -> ContentModel.VISION_INPAINT

            InpaintLevel.MIDDLE -> ContentModel.VISION_INPAINT_MIDDLE
            InpaintLevel.HIGH -> ContentModel.VISION_INPAINT_HIGH
        }
    }

    /**
     * HIGH and MIDDLE share a scale of 512, and NOT_SUPPORT carries 0.
     */
    enum class InpaintLevel(val scale: Int) {
        HIGH(512), MIDDLE(512), LOW(384), NOT_SUPPORT(0), ;
    }
}
