/*
 * Tests Build.MANUFACTURER against each constant's case-insensitive prefix regex. match caches its
 * result per constant, so each regex is built and run only once.
 */
package com.fendezo.workbag.device

import android.os.Build

enum class ManufacturerIdentifier(private val pattern: String) {
    Huawai("(?i)(Huawei).*"),
    Meizu("(?i)(Meizu).*"),
    Samsung("(?i)(samsung).*"),
    VIVO("(?i)(VIVO).*");


    private var calc = false
    private var result = false


    fun match(): Boolean {
        if (!calc) {
            result = Build.MANUFACTURER.matches(pattern.toRegex())
            calc = true
        }
        return result
    }
}
