/*
 * Four view kinds: three face variants and a divider.
 */
package com.linecorp.sodacam.android.beauty

enum class ViewType {
    FACE_BTN, FACE_SHAPE, FACE_BEAUTY, DIVIDER
}
