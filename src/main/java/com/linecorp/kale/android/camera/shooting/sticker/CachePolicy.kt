/*
 * Two cache policies, each paired with an integer kuruValue code.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class CachePolicy(@JvmField val kuruValue: Int) {
    NONE(0),
    ALL(1);
}
