package com.linecorp.sodacam.android.edit.inpaint

abstract class InpaintController {
    /**
     * DOWN : 지우기 시작
     * MOVE : 지우기 지속
     * UP : 지우기 종료
     */
    enum class InpaintAction {
        /**
         * CANCEL is not described above; it is a fourth state alongside DOWN, MOVE and UP.
         */
        DOWN, MOVE, UP, CANCEL
    }
}
