package com.fendezo.baobab.editor.image.cutout

/**
 * 피사체 변경 모드.
 */
enum class CutoutMode {
    /**
     * 편집한 상태 확인
     */
    EDIT_CONFIRM,

    /**
     * 편집한 상태 취소
     */
    EDIT_CANCEL,

    /**
     * Mask 설정 후 첫화면
     */
    EDIT_FIRST,

    /**
     * Mask 설정 후 두번째~n번째 편집 화면
     */
    EDIT_NORMAL,

    /**
     * 지우개 sticker select 상태 화면
     */
    EDIT_ERASE,

    /**
     * 피사체 분리 후 Auto cutout editor
     */
    EDIT_PREVIEW,

    /**
     * 피사체 분리 후 Auto cutout editor에서 확인 클릭
     */
    EDIT_PREVIEW_CONFIRM,
}
