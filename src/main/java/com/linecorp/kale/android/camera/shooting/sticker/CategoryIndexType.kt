package com.linecorp.kale.android.camera.shooting.sticker

/**
 * The kinds of category index a sticker is listed under (StickerStatus.categoryIndexTypes).
 */
interface CategoryIndexType
