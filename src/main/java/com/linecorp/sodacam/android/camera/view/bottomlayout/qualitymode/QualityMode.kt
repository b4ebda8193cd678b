/*
 * Lists the camera quality modes, each with a numeric id, an nclick name and a label string. The
 * companion turns a stored id or nclick string into a mode and falls back to NATURAL on null or on
 * no match. The id lookup scans every value. The nclick lookup scans only the modes offered for
 * the current device level, so one string can resolve differently on different devices.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import androidx.annotation.StringRes
import com.fendezo.soda.android.R
import com.fendezo.workbag.devicelevel.DeviceLevel
import unnamed.DeviceTier
import unnamed.Restricted

enum class QualityMode(
    @param:StringRes @field:StringRes
    val id: Int, val nclick: String, @param:StringRes @field:StringRes
    val stringRes: Int
) {
    @Restricted
    ORIGINAL(-100, "", R.string.mode_original),
    NATURAL(1, "standard", R.string.mode_standard),
    HIGH_QUALITY(2, "hires", R.string.mode_highresolution),
    @Restricted
    HD_SKIN(3, "hdskin", R.string.hdskin_mode),
    I_PHONE(4, "iphone", R.string.iphone_mode);

    companion object {
        @JvmStatic
        fun findById(id: Int?): QualityMode {
            return findModeById(id)
        }

        @JvmStatic
        fun findById(nclick: String?): QualityMode {
            return findByNclick(nclick)
        }

        fun findModeById(id: Int?): QualityMode {
            if (id == null) {
                return NATURAL
            }
            for (mode in values()) {
                // Only positive ids can match, so ORIGINAL (-100) is never returned:
                // findModeById(-100) gives NATURAL.
                if (id > 0 && mode.id == id) {
                    return mode
                }
            }
            return NATURAL
        }

        // Matches a numeric id (except for iPhone mode) or the nclick name among the modes available on this device
        fun findByNclick(nclick: String?): QualityMode {
            if (nclick == null) {
                return NATURAL
            }
            val deviceLevel: DeviceLevel = DeviceTier.getDeviceLevel()
            for (mode in getAvailableModes(deviceLevel)) {
                // A numeric string such as "2" matches HIGH_QUALITY by id, but "4" never selects
                // I_PHONE this way. I_PHONE is reachable only through its name "iphone".
                val id: Int? = nclick.toIntOrNull()
                if (id != null && mode.id == id && !mode.isIPhoneMode()) {
                    return mode
                }
                // The name is compared case-insensitively, so "HIRES" returns HIGH_QUALITY, but
                // only on devices where that mode is offered. Otherwise the result is NATURAL.
                if (nclick.equals(mode.nclick, ignoreCase = true)) {
                    return mode
                }
            }
            return NATURAL
        }

        /** The modes the device level offers (getAvailableModes). */
        fun modesFor(deviceLevel: DeviceLevel): ArrayList<QualityMode> = getAvailableModes(deviceLevel)

        fun getAvailableModes(deviceLevel: DeviceLevel): ArrayList<QualityMode> {
            // Level B or lower devices get NATURAL alone. Other devices get three modes, and
            // ORIGINAL and HD_SKIN are never among them.
            return if ((deviceLevel.isLevelBOrBelow)) {
                arrayListOf(NATURAL)
            } else
                arrayListOf(HIGH_QUALITY, NATURAL, I_PHONE)
        }
    }

    fun isHdMode(): Boolean {
        // I_PHONE counts as an HD mode here, while isHighQualityMode is true only for
        // HIGH_QUALITY.
        return this == HIGH_QUALITY || this == I_PHONE
    }

    fun isIPhoneMode(): Boolean {
        return this == I_PHONE
    }

    val isHighQualityMode: Boolean
        get() = this == HIGH_QUALITY

    val isHDSkinMode: Boolean
        get() = this == HD_SKIN
}
