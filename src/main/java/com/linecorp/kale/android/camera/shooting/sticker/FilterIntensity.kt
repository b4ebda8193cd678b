/*
 * Holds front and back intensity values plus gallery and enabled flags, with three of the fields
 * exposed as plain Java fields.
 */
package com.linecorp.kale.android.camera.shooting.sticker

class FilterIntensity {
    @JvmField
    var front = 0
    @JvmField
    var back = 0
    @JvmField
    var frontInGallery = false
    var enabled = false
}
