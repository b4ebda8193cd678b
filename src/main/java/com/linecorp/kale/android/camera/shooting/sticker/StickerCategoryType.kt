package com.linecorp.kale.android.camera.shooting.sticker

/**
 * Where a sticker is used: on the camera or in the image editor. The engine receives the title as the sticker's
 * category.
 */
enum class StickerCategoryType(val title: String) {
    CAMERA("camera"),
    IMAGE_EDIT("image_edit")
}
