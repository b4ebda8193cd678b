/*
 * Holds makeup strength and filter intensity, each created fresh per instance.
 */
package com.linecorp.kale.android.camera.shooting.sticker

class SpecialFilterMetaData {
    var makeupStrength: MakeupStrength = MakeupStrength()

    @JvmField
    var filterIntensity: FilterIntensity = FilterIntensity()
}
