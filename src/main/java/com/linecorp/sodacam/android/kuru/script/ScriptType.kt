/*
 * Enumerates two script kinds, with NONE standing for no script.
 */
package com.linecorp.sodacam.android.kuru.script

enum class ScriptType {
    NONE,
    LUT_SCRIPT,
    MAKEUP_SCRIPT,
}
