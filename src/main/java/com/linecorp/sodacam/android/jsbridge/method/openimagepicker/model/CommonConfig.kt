package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

/**
 * 공통 설정
 *
 * @property resultImageMaxSize 결과 이미지 최대 사이즈
 * @property resultScriptId 결과 스크립트 ID
 * @property resultScriptVersion 결과 스크립트 버전
 * @property validationScriptId 검증 스크립트 ID
 * @property validationScriptVersion 검증 스크립트 버전
 */
@uo6(generateAdapter = true)
@Parcelize
data class CommonConfig(
    @ro6(name = "resultImageMaxSize") val resultImageMaxSize: Int = 512,
    @ro6(name = "resultScriptId") val resultScriptId: Int = 0,
    @ro6(name = "resultScriptVersion") val resultScriptVersion: Int = -1,
    @ro6(name = "validationScriptId") val validationScriptId: Int = 0,
    @ro6(name = "validationScriptVersion") val validationScriptVersion: Int = -1,
) : Parcelable {
    companion object {
        /**
         * Shared instance with every default: max size 512, script IDs 0 (no script) and versions
         * -1.
         */
        val default: CommonConfig = CommonConfig()
    }

    /**
     * True only for a positive ID. Zero and negative values mean there is no result script.
     */
    val isResultScriptValid: Boolean
        get() = resultScriptId != 0 && resultScriptId > 0

    /**
     * Same rule for the validation script ID.
     */
    val isValidationScriptValid: Boolean
        get() = validationScriptId != 0 && validationScriptId > 0

    /**
     * The size the picked images are decoded and compressed to: the result's maximum size (guess:
     * the image processor reads it as the decode quality).
     */
    val quality: Int
        get() = resultImageMaxSize

    fun compressOption(): Int = quality
}
