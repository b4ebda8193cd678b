/*
 * Mutable holder for an enabled flag and integer front and back values.
 */
package com.linecorp.kale.android.camera.shooting.sticker

class MakeupStrength {
    var enabled: Boolean = false
    var front: Int = 0
    var back: Int = 0
}
