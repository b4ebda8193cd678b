package com.linecorp.sodacam.android.ep.photo.model

/**
 * [EPMoonErrorCode]: Moon API Error Code
 */
enum class EPMoonErrorCode(
    val httpStatus : Int,
    val code: String,
) {
    /**
     * NONE and UNKNOWN share a code, so lookup tells them apart only by status, 200 versus 500.
     */
    NONE(200, ""),

    UNKNOWN(500, ""),

    /**
     * 요청 많음
     */
    AI_DRAWING_API_TOO_MANY_REQUESTS(429, "AD0011"),

    /**
     * 생성 실패
     */
    AI_DRAWING_NO_CONTENT(404, "AD0002"),

    /**
     * 원본 이미지가 없습니다.
     */
    AI_DRAWING_IMAGE_ERROR(422, "AD0003"),

    /**
     * 이미지에서 얼굴 검출 실패
     */
    AI_DRAWING_IMAGE_NO_FACE(422, "AD0004"),

    /**
     * Input 이미지에 여러명 있음
     */
    AI_DRAWING_IMAGE_TOO_MANY_FACES(422, "AD0005"),

    /**
     * 이미지 사이즈가 큼
     */
    AI_DRAWING_IMAGE_TOO_LARGE(400, "AD0006"),

    /**
     * Input 이미지에 주름 감지 실패
     */
    AI_DRAWING_IMAGE_NO_WRINKLES(422, "AD0007"),

    AI_DRAWING_RESULT_IMAGE_ERROR(503, "AD0009"),

    AI_DRAWING_API_TIMEOUT(504, "AD0010"),

    /**
     * 이미지가 처리할 수 있는 이미지가 아닙니다. E.g.: 얼굴이 없거나, 주름이 없거나
     */
    AI_DRAWING_IMAGE_NOT_FOUND(500, "AD0014"),

    /**
     * Request Token 만료
     */
    INVALID_REQUEST_TOKEN(403, "AD0012"),

    /**
     * 기타 오류
     */
    AI_DRAWING_ERROR(500, "AD0001"),

    /**
     * 요청 처리 불가
     */
    VISION_API_ERROR(500, "AV0001"),

    /**
     * vision api에서 결과 주지만, status code에 문제가 있는 경우
     */
    VISION_API_ERROR_WITH_RESPONSE(500, "AV0002"),

    ;

    companion object {

        private val list = entries

        /**
         * Status and code must both match, else null; e.g. (422, "AD0011") finds nothing, since
         * AD0011 is listed only under 429. Several entries share 422 or 500, so the code is what
         * separates them.
         */
        fun fromHttpStatusAndCode(httpStatus: Int, code: String): EPMoonErrorCode? {
            return list.firstOrNull { it.httpStatus == httpStatus && it.code == code }
        }
    }

}
