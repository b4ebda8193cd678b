package com.linecorp.kale.android.camera.shooting.sticker

/**
 * One colour of a slider's colour list (Extra.colors), read from the sticker JSON.
 */
class SlideColor
