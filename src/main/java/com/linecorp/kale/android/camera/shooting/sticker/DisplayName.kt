/*
 * Maps keys, checked with MimeUtils.mine against country codes, to display strings, with a
 * fallback under the "all" key.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import unnamed.MimeUtils

class DisplayName {
    var values = HashMap<String, String?>()

    fun find(countryCode: String): String? {
        // Returns the value of the first entry that MimeUtils.mine accepts for the code, if it is
        // non-empty. Otherwise it returns the value stored under ALL, which may itself be empty or
        // null.
        return (values.entries.firstOrNull { (codes, _) -> MimeUtils.mine(codes, countryCode) }?.value?.takeIf { it.isNotEmpty() } ?: values[ALL])?.takeIf { it.isNotEmpty() } ?: values[ALL]
    }

    fun find(vararg countryCodes: String): String? {
        // Same as the single-code lookup, but an entry matches if any of the given codes matches
        // it.
        return (values.entries.firstOrNull { (codes, _) -> countryCodes.any { MimeUtils.mine(codes, it) } }?.value?.takeIf { it.isNotEmpty() } ?: values[ALL])?.takeIf { it.isNotEmpty() } ?: values[ALL]
    }

    fun copy(): DisplayName {
        val new = DisplayName()
        // Fills a new map, so later puts on either copy do not affect the other.
        values.entries.forEach { new.values[it.key] = it.value }

        return new
    }

    companion object {
        const val ALL = "all"
    }
}
