package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model

/**
 * 원터치 상태와 기능 클릭 로그에 붙일 값을 가집니다.
 */
enum class SkinOneTouchStatus(val featureNClick: String) {

    ON("onetouch=1"),

    MODIFIED("onetouch=0"),

    OFF("");

    /**
     * ON and MODIFIED count as used, and OFF logs an empty value.
     */
    val isUsed: Boolean get() = this == ON || this == MODIFIED

}
