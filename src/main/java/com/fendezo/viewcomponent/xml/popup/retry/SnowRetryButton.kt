package com.fendezo.viewcomponent.xml.popup.retry

/**
 * Which retry-view button was pressed; exactly one helper returns true.
 */
public enum class SnowRetryButton {
    Cancel, // 닫기 버튼 클릭
    Retry; // 재시도 버튼 클릭

    public fun isCancel(): Boolean = this == Cancel
    public fun isRetry(): Boolean = this == Retry
}
