package com.fendezo.viewcomponent.xml.banner.balloon

/**
 * [VCBalloonArrow]가 부모 뷰인 [VCBalloon]에서
 * 어떻게 정렬될 수 있을지를 나타냅니다.
 *
 * @property Center 중앙 정렬
 * @property Corner [VCBalloon] 모서리로 더 이동
 * @property Start 좌측/상단 정렬
 * @property End 우측/하단 정렬
 */
public enum class VCBalloonArrowAlignment {
    /**
     * Declaration order fixes each entry's ordinal, so reordering changes any value derived from
     * it.
     */
    Center, Corner, Start, End
}
