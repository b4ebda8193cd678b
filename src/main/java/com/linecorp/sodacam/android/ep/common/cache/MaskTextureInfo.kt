/*
 * Holds a mask texture with its cached file path and a premultiplied alpha that defaults to zero;
 * getEmpty always returns the same shared instance.
 */
package com.linecorp.sodacam.android.ep.common.cache

import com.fendezo.baobab.aistyle.model.MaskTexture

data class MaskTextureInfo(
    val maskTexture: MaskTexture,
    val cachedFilePath: String,
    val preMultipliedAlpha: Double = 0.toDouble()
) {
    companion object {
        private val EMPTY = MaskTextureInfo(MaskTexture(), "", 0.toDouble())
        fun getEmpty() = EMPTY
    }
}
