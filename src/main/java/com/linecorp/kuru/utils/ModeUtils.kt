/*
 * Maps a Mode to a sticker category: IMAGE gives IMAGE_EDIT, and every other mode gives CAMERA.
 */
package com.linecorp.kuru.utils

import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kuru.Mode

internal fun Mode.convertToStickerCategoryType(): StickerCategoryType {
    return if (this == Mode.IMAGE) StickerCategoryType.IMAGE_EDIT else StickerCategoryType.CAMERA
}
