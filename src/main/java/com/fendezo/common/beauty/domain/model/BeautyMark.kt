package com.fendezo.common.beauty.domain.model

/**
 * 뷰티 기능을 지원하는 Mark 에서 사용할 MarkTemplate 에 포함시켜야 하는 정보를 정의하는 모델
 */
class BeautyMark {
    /**
     * z 축 기준 회전 각도
     */
    var rotateZ = 0f

    /**
     * 3D 마크에서 페이스 피팅을 사용할 것인가!
     */
    var faceFitType = FaceFitType.FACE_FITTING

    /**
     * 전체 Scale
     */
    var scale = 1f

    companion object {
        /**
         * A single shared instance with mutable fields, so changing them affects every user of
         * NONE.
         */
        val NONE = BeautyMark()
    }

}
