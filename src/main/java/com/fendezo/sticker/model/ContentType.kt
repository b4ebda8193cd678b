package com.fendezo.sticker.model

/**
 * Not the same as com.fendezo.sticker.ContentType; check the import.
 */
enum class ContentType {
    NORMAL,
    PREMIUM,
    MINI_CAMERA,
    IMAGE_SEG,
    IMAGE_SEG_BACKGROUND,
    IMAGE_SEG_SCRIPT,
    IMAGE,
}
