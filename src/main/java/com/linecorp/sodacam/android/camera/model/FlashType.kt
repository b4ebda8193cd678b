/*
 * Maps each flash option to a stored preference index, a camera flash mode, an icon resource, a
 * high-resolution flag and a label, and looks a constant up by its stored index.
 */
package com.linecorp.sodacam.android.camera.model

import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.soda.android.R

enum class FlashType (
        @JvmField var prefIndex: Int,
        var flashMode: FlashMode,
        var resId: Int,
        @JvmField var workOnlyHighResolution: Boolean,
        var nClick: String
) {
    OFF(0, FlashMode.OFF, R.drawable.more_flash_off, false, "Off"),
    ON(1, FlashMode.ON, R.drawable.more_flash_on, true, "On"),
    AUTO(2, FlashMode.AUTO, R.drawable.more_flash_auto, true, "Auto"),
    TORCH(3, FlashMode.TORCH, R.drawable.more_flash_torch, false, "Torch");

    companion object {

        @JvmStatic
        @JvmName("valueOfPrefIndex")
        fun valueOfPrefIndex(prefIndex: Int): FlashType {
            // Linear scan over the four constants; an index none of them holds, such as 7, falls
            // back to OFF.
            for (type in values()) {
                if (type.prefIndex == prefIndex) {
                    return type
                }
            }

            return OFF
        }
    }

}
