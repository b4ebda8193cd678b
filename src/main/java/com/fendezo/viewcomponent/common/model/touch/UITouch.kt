/*
 * Touch phases with one flag per phase; isTouched holds while contact lasts, meaning Down or Move.
 */
package com.fendezo.viewcomponent.common.model.touch

enum class UITouch {
    Down,
    Move,
    Up,
    None,
    ;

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
