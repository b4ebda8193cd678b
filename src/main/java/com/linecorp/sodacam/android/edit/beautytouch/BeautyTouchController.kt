/*
 * Holds only two nested enums: touch phases DOWN, MOVE and UP, and states START and FINISH.
 */
package com.linecorp.sodacam.android.edit.beautytouch

abstract class BeautyTouchController {

    enum class BeautyTouchAction {
        DOWN, MOVE, UP
    }

    enum class BeautyTouchState {
        START, FINISH
    }
}
