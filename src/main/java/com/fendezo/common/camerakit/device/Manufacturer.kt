/*
 * Matches Build.MANUFACTURER case-insensitively against one name prefix per constant, computing
 * the result on the first match() call and returning the cached value afterwards.
 */
package com.fendezo.common.camerakit.device

import android.os.Build

enum class Manufacturer(private val pattern: String) {
    Huawai("(?i)(Huawei).*"),
    Meizu("(?i)(Meizu).*"),
    Samsung("(?i)(samsung).*"),
    VIVO("(?i)(VIVO).*"),
    Xiaomi("(?i)(Xiaomi).*");

    private var calc = false
    private var result = false

    fun match(): Boolean {
        if (!calc) {
            result = Regex(pattern).matches(Build.MANUFACTURER)
            calc = true
        }
        return result
    }
}
