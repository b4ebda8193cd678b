/*
 * Names the enhance models with a key name and an nClick value that defaults to the key name, so
 * HDFace is the only model where they differ.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

enum class EPEnhanceModel(val keyName: String = "", val nClick: String = keyName) {
    None("none"),
    Sharp("sharp"),
    Clear("clear"),
    Natural("natural"),
    Soft("soft"),
    Detail("detail"),
    HDFace("hdface", "hd");

    val needBgForFace: Boolean
        get() = this == Natural

    val isHDFace: Boolean
        get() = this == HDFace

    val isNone: Boolean
        get() = this == None
}
