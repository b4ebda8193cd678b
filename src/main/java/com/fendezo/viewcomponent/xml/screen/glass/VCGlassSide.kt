package com.fendezo.viewcomponent.xml.screen.glass

/**
 * 확대경의 위치 (좌측 또는 우측)
 */
enum class VCGlassSide {
    /** 왼쪽 측면에 위치하는 경우 */
    Left,

    /** 오른쪽 측면에 위치하는 경우 */
    Right;

    /** 왼쪽 위치인지 확인한다. */
    val isLeft get() = this == Left

    /** 오른쪽 위치인지 확인한다. */
    val isRight get() = this == Right

    /** 현재 위치와 반대 방향의 값을 반환한다. */
    fun opposite(): VCGlassSide {
        // Exhaustive when: adding a side will not compile until its opposite is given here.
        return when (this) {
            Left -> Right
            Right -> Left
        }
    }
}
