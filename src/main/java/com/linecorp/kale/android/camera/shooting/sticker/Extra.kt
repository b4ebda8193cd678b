/*
 * Wrapper holding the list of slide colors.
 */
package com.linecorp.kale.android.camera.shooting.sticker

class Extra {
    var colors: List<SlideColor> = emptyList()
}
