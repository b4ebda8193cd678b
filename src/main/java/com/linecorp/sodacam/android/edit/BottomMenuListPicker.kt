/*
 * Builds the ordered bottom-menu list of edit modes: a build flag selects one of two fixed
 * orderings, and pickList drops entries ruled out by media type, scheme mode, a caller's hide map
 * or device level.
 */
package com.linecorp.sodacam.android.edit

import com.fendezo.workbag.devicelevel.DeviceLevel
import unnamed.BuildConfig

object BottomMenuListPicker {
    /**
     * List order is menu order; pickList only removes entries and never reorders them.
     */
    private val defaultItems =
        listOf(
            EditModeType.AI_HAIR,
            EditModeType.AI_FACE,
            EditModeType.INPAINT,
            EditModeType.RESHAPE,
            EditModeType.MIDDLE_FACE_BEAUTY,
            EditModeType.THREE_D_BEAUTY,
            EditModeType.BEAUTY_TOUCH,
            EditModeType.BEAUTY_TOUCH_VIDEO,
            EditModeType.FILTER,
            EditModeType.ENHANCE,
            EditModeType.GAN_SKIN,
            EditModeType.SKIN_TONE,
            EditModeType.BEAUTY,
            EditModeType.BEAUTY_MANUAL,
            EditModeType.BODY_BEAUTY,
            EditModeType.STYLE,
            EditModeType.MAKEUP,
            EditModeType.DSLR_EFFECT,
        )

    // Same items as defaultItems, with FILTER and STYLE swapped.
    private val alternateItems =
        listOf(
            EditModeType.AI_HAIR,
            EditModeType.AI_FACE,
            EditModeType.INPAINT,
            EditModeType.RESHAPE,
            EditModeType.MIDDLE_FACE_BEAUTY,
            EditModeType.THREE_D_BEAUTY,
            EditModeType.BEAUTY_TOUCH,
            EditModeType.BEAUTY_TOUCH_VIDEO,
            EditModeType.STYLE,
            EditModeType.ENHANCE,
            EditModeType.GAN_SKIN,
            EditModeType.SKIN_TONE,
            EditModeType.BEAUTY,
            EditModeType.BEAUTY_MANUAL,
            EditModeType.BODY_BEAUTY,
            EditModeType.FILTER,
            EditModeType.MAKEUP,
            EditModeType.DSLR_EFFECT,
        )

    /**
     * Chosen only by the build flag, not by any pickList argument.
     */
    private fun getMenuItems(): List<EditModeType> {
        return if (BuildConfig.IS_ALTERNATE_FLAVOR) {
            alternateItems
        } else {
            defaultItems
        }
    }

    @JvmStatic
    fun pickList(
        isVideo: Boolean,
        isSchemeMode: Boolean,
        deviceLevel: DeviceLevel,
        forceHideMap: Map<EditModeType, Boolean>,
    ): List<EditModeType> {
        // A video keeps only enableInVideo entries and a photo only enableInPhoto ones; scheme
        // mode also needs enableInSchemeMode, and a hide-map value of true removes an entry while
        // false or a missing key keeps it.
        return getMenuItems().asSequence()
            .filterNot { isVideo && !it.enableInVideo }
            .filterNot { !isVideo && !it.enableInPhoto }
            .filterNot { isSchemeMode && !it.enableInSchemeMode }
            .filterNot { forceHideMap[it] == true }
            .filter {
                // Kept only when the device's level ranks at or above the entry's minimum: an
                // entry whose minimum is at ordinal 2 is dropped on a device at ordinal 1.
                val min = DeviceLevel.fromCode(it.minDeviceLevel)
                deviceLevel.ordinal >= min.ordinal
            }
            .toList()
    }
}
