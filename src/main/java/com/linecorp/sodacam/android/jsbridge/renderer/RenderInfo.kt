/*
 * Holds the settings for one render job as a mutable object whose every property starts at a
 * usable default. A caller fills in only what it needs, and the JSON adapter overwrites only the
 * properties present in the input.
 */
package com.linecorp.sodacam.android.jsbridge.renderer

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.squareup.moshi.JsonClass

/**
 * Every property has an initializer, so the adapter can build an instance with no arguments and
 * copy in only the keys it read. videoPath, sticker, orientation and frameRate are not among the
 * keys that adapter reads or writes.
 */
@JsonClass(generateAdapter = true)
class RenderInfo {
    var videoPath: String? = null
    var outputPath: String? = null
    var inputAudioPath: String? = null
    /**
     * start and end stay at -1 when the input omits them.
     */
    var start: Long = -1
    var end: Long = -1
    var speed: Float = 1.0f
    /**
     * Defaults to 90 unless the input sets rotation.
     */
    var rotation: Int = 90
    var lutPath: String = ""
    var specialFilterId = 0L
    var filterId = 0L
    var filterCategoryId = 0L
    var isMute = false
    var isTrim = false

    /**
     * Assigning stickerId directly leaves sticker unchanged.
     */
    var stickerId = 0L
    // Setting the sticker also keeps stickerId in sync.
    var sticker: SodaSticker = SodaSticker.NULL
        set(value) {
            field = value
            stickerId = value.stickerId
        }
    var stickerCategoryId = 0L
    var musicVolume = 1.0f
    var originalVolume = 1.0f
    var width = 0
    var height = 0
    var orientation = 0
    var frameRate = 0
    var aspectRatio: AspectRatio = AspectRatio.THREE_TO_FOUR
    var filterPowerPercent = 1f
    var isFaceDetected = false
    /**
     * Stays at -1f unless the input supplies stickerSlideValue.
     */
    var stickerSlideValue: Float = -1f

    var optimizeMaleMakeup = false
    var reverse = false
    var byPassRender = false
    var beautyIntensity = 0f

    var forShare = false

    var isCameraMode = false
}
