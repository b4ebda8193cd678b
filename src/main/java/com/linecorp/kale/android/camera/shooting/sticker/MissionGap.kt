/*
 * Defines how long after completion a mission stays done before it resets, with each gap stored in
 * milliseconds. It also parses gap names from text, so unknown input safely becomes NONE.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import org.apache.commons.lang3.StringUtils
import java.util.concurrent.TimeUnit

enum class MissionGap(val value: String, val gap: Long) {
    NONE("NONE", 0),
    M_5("M_5", TimeUnit.MINUTES.toMillis(5)),
    H_6("H_6", TimeUnit.HOURS.toMillis(6)),
    H_12("H_12", TimeUnit.HOURS.toMillis(12)),
    H_24("H_24", TimeUnit.HOURS.toMillis(24)),
    H_48("H_48", TimeUnit.HOURS.toMillis(48)),
    H_72("H_72", TimeUnit.HOURS.toMillis(72));

    fun isNeedReset(completeTime: Long): Boolean {
        // The comparison is strict. With H_6 (21,600,000 ms), a completion exactly six hours ago
        // does not reset yet. NONE resets once any time has passed, and a future completeTime
        // never resets.
        return System.currentTimeMillis() - completeTime > gap
    }

    companion object {
        /**
         * @param value M_5, H_6, H_12, H_24, H_48, H_72 (case-insensitive)
         * @return MissionGap, NONE for blank or unknown values
         */
        @JvmStatic
        fun of(value: String): MissionGap {
            if (StringUtils.isBlank(value)) {
                return NONE
            }
            // Matches against the stored value string ignoring case, so "h_6" resolves to H_6.
            return entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: NONE
        }
    }
}
