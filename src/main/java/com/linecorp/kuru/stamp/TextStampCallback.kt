package com.linecorp.kuru.stamp

/**
 * 텍스트 스탬프의 extra data를 얻기 위한 콜백 인터페이스
 */
interface TextStampCallback {
    /**
     * @param name 텍스트 스탬프 이름
     * @return text extra data 문자열
     */
    fun getTextExtraData(name: String): String?
}
