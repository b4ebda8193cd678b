/*
 * Touch phases with one predicate per phase; isTouched holds while a pointer is down, that is, for
 * Down or Move.
 */
package com.linecorp.sodacam.android.ep.viewcomponent

enum class UITouch {
    Down,
    Move,
    Up,
    None;

    val isDown: Boolean
        get() = this == Down

    val isMove: Boolean
        get() = this == Move

    val isUp: Boolean
        get() = this == Up

    val isNone: Boolean
        get() = this == None

    val isTouched: Boolean
        get() = this == Down || this == Move
}
