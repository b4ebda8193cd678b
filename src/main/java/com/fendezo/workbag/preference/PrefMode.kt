/*
 * Declares three fixed constants, ENCRYPTED, CUSTOM_AES and PLAIN, with no fields or behavior.
 */
package com.fendezo.workbag.preference

enum class PrefMode {
    ENCRYPTED,
    CUSTOM_AES,
    PLAIN
}
