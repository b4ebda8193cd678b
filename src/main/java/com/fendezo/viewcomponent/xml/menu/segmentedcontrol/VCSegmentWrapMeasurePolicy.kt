package com.fendezo.viewcomponent.xml.menu.segmentedcontrol

/**
 * Handled in VCSegment.applyWrapMeasurePolicy; only ResizeIfExceeds reads widthMeasureSpec there.
 */
enum class VCSegmentWrapMeasurePolicy {
    /**
     * 각 segment를 내용에 맞게 wrapping 합니다. 즉, segment 각각의 width가 다를 수 있습니다.
     */
    WrapEach,

    /**
     * text를 중앙에 두고, 가장 긴 text width에 맞게 segment를 wrapping 합니다. 즉, segment 각각의 width는 같습니다.
     */
    MatchMax,

    /**
     * 각 segment를 text width에 맞게 wrapping 하고, 부모 width의 범위를 넘기면 text width를 작게 구성합니다.
     */
    ResizeIfExceeds,
}
