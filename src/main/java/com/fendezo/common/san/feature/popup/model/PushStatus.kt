package com.fendezo.common.san.feature.popup.model

/**
 * 타겟 푸시 수신 정보
 */
enum class PushStatus {
    ALL, ON, OFF
}
