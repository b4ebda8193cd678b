package com.fendezo.baobab.editor.image.cutout

/**
 * Brush Type
 */
enum class CutoutBrushType(val key: Int) {

    /**
     * 피사체(Brush) 추가
     * 확정된 피사체를 추가 한다.
     */
    BRUSH(0),

    /**
     * 피사체(Brush) 삭제
     * 확정된 피사체를 삭제 한다.
     */
    ERASER(1),

    /**
     * outline 부분 수정
     */
    OUTLINE(2),

    /**
     * 자동 추출
     */
    AUTO(3),

    /**
     * 오브젝트 선택톨
     */
    SHAPE(4),

    /**
     * Blur Type Changed.
     */
    BLUR_CHANGED(8),

    /**
     * 외곽선 초기화
     */
    RESET(6),

    /**
     * 반전
     */
    INVERT(7),

    /**
     * 올가미 선 추가
     */
    LASSO(9),
}
