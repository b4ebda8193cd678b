package com.fendezo.viewcomponent.xml.picker.wheel

/**
 * Entry order fixes ordinals: MatchMax is 0, ResizeIfExceeds is 1.
 */
internal enum class VCWheelWrapMeasurePolicy {
    //데이터의 최대 사이즈를 적용
    MatchMax,
    ResizeIfExceeds
}
