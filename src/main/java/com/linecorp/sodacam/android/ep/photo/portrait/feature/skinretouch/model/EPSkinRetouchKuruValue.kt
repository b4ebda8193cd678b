package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model

/**
 * Every constant passes both arguments, so the "" and -1 defaults are never used. Numbers are not
 * contiguous.
 */
enum class EPSkinRetouchKuruValue(
    val keyName: String = "",
    val kuruValue: Int = -1,
) {
    // 기본보정
    SKIN_SMOOTH("smooth", 0), // 매끈한 피부
    SMOOTHER("smoother", 1), // 좀 더 매끈하게
    MATTE("oilremover", 2), // 유분 잡티 제거
    EYE_BRIGHTEN("clarity", 3),
    DARK_CIRCLE("eyebag", 4),
    LAUGH_LINE("wrinkle", 5), // 팔자 주름 제거
    BLEMISH("blemish", 6), // 잡티 제거
    /**
     * 7 is skipped.
     */
    GLOW("glow", 8), // 광채 추가
    CONCEAL("conceal", 9), // 기미 홍조 완화
    DETAILS("details", 10), // 디테일 향상
    TEETH("teeth", 11), // 치아 색 보정
    SKIN_TEXTURE("skintexture", 12),
    VIBRANCE("vibrance", 13), // 채도
    BLACK_AND_WHITE("blackandwhite", 14), // 흑백
    SKIN_TONEUP("skintoneup", 15), // 피부톤 업
    BALANCE("balance", 16), // 밸런스
    PLIM("plim", 17), // 입술볼륨
    CLEAR("clear", 18), // 맑고깨끗
    CLEANSE("cleanse", 19), // 정리한 듯한 화장
    STRUCTURE("structure", 20),
    ANTI_GLARE("antiglare", 21), // 눈부심
    FIX_SHADOW("fixshadow", 22), // 그림자 개선
    COOL_DOWN("cooldown", 23),
    FIX_TONE("fixtone", 24),

    /**
     * 25 and 26 are skipped.
     */
    AUTO("onetouch", 27), // 자동보정
}
