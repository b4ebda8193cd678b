/*
 * Pairs a sticker with its JSON directory; the private EMPTY instance wraps SodaSticker.NULL.
 */
package com.linecorp.sodacam.android.ep.common.cache

import com.linecorp.sodacam.android.kuru.sticker.SodaSticker

data class PassthroughSticker(val sticker: SodaSticker, val jsonDir: String) {
    companion object {
        private val EMPTY = PassthroughSticker(SodaSticker.NULL, "")
    }
}
