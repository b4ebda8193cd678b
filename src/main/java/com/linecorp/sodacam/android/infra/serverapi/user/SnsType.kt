/*
 * Two constants, YIDUN and SMS_CN, whose declaration order gives them ordinals 0 and 1.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

enum class SnsType {
    YIDUN,
    // 中国短信认证
    SMS_CN
}
