/*
 * Sorts content into two kinds: normal and premium.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class ContentType {
    NORMAL,
    PREMIUM
}
