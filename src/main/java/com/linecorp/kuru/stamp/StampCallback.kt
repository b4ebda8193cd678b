package com.linecorp.kuru.stamp

import android.graphics.Bitmap

/**
 * stamp path, stamp bitmap, pattern item, emoji path를 얻기 위한 콜백 인터페이스
 */
interface StampCallback {
    /**
     * @param extraData stamp 데이터 문자열
     * @return stamp asset file path
     */
    fun getStampPath(extraData: String): String?

    /**
     * @param layerJson layer json 문자열
     * @return stamp resource bitmap
     */

    fun getStampBitmap(layerJson: String, applyFlip: Boolean = true): Bitmap? = null

    /**
     * @param extraData emoji 데이터 문자열
     * @return emoji asset file path
     */
    fun getPatternEmojiPath(extraData: String): String?

    /**
     * @param extraData pattern 데이터 문자열
     * @return pattern asset file path
     */
    fun getPatternItemPath(extraData: String): String?
}
