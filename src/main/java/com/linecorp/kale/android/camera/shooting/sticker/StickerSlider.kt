/*
 * Describes a sticker slider's icons, type, default value and on state. The base class returns
 * false for all three flags and defaultValue for both edit and camera defaults, for subclasses to
 * override.
 */
package com.linecorp.kale.android.camera.shooting.sticker

open class StickerSlider {
    open var icon: List<Icon>? = null
    open var textIcon: List<Icon>? = null
    open var defaultValue: Int = 0
    var type: String? = null
    var defaultOn: Boolean = false
    open val isUseCameraPosition: Boolean
        get() = false

    open val isUseFrontInGallery: Boolean
        get() = false

    open val isFromSliderSettings: Boolean
        get() = false

    /**
     * Reads defaultValue on each access, so overriding defaultValue also changes this and the
     * camera default.
     */
    open val editDefaultValue: Int
        get() = defaultValue

    open fun getCameraDefaultValue(isFrontCamera: Boolean) = defaultValue

    class Icon {
        var id: String? = null
        var value: String? = null
    }
}
