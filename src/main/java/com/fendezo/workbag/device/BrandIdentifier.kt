/*
 * Tests Build.BRAND against each constant's case-insensitive regex, and caches the outcome per
 * constant after the first match call.
 */
package com.fendezo.workbag.device

import android.os.Build

enum class BrandIdentifier(private val pattern: String) {
    Google("(?i)(Google).*");


    private var calc = false
    private var result = false


    fun match(): Boolean {
        if (!calc) {
            result = Build.BRAND.matches(pattern.toRegex())
            calc = true
        }
        return result
    }
}
