package com.fendezo.common.san.feature.popup.model

/**
 * 팝업 노출 후 type
 */
enum class DisplayClearType {
    NOT_SHOW_AGAIN, // n회 동안 보지 않기 했을 때 초기화
    DISPLAY_COUNT,
    /**
     * BUTTON_TAP is the default in SanPopupModel, and clearOnButtonTap acts only on it.
     */
    BUTTON_TAP,
}
