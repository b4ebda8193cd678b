package com.fendezo.viewcomponent.xml.screen.glass

/**
 * 확대경의 화면 위치 모드
 */
enum class VCGlassSideMode {
    /** 화면 위치를 자동으로 계산하는 경우 */
    Auto,

    /** 화면 위치를 고정하는 경우 */
    Fix;

    /** 자동 모드인지 확인한다. */
    val isAuto get() = this == Auto

    /** 고정 모드인지 확인한다. */
    val isFix get() = this == Fix
}
