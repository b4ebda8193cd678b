/*
 * Enumerates a single resource model paired with its integer kuruValue code.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class CDNResourcesModel(val kuruValue: Int) {
    AUTO_ADJUST(0);
}
