package com.linecorp.sodacam.android.beauty

import unnamed.PairFactory

/**
 * find and of scan values() in declaration order and return the first match, so key names and kuru
 * values must stay unique.
 */
enum class RetouchEditType(
    val keyName: String,
    val kuruValue: Int,
    val useMaskStrength: Boolean = true,
) {

    /**
     * NONE is what find and of return for any unmatched key or value.
     */
    NONE("", -1),
    SKIN_SMOOTH("smooth", 0),               // 피부매끄럽게
    SMOOTHER("smoother", 1),                // 피부매끄럽게(강하게)
    MATTE("oilremover", 2),                 // 유분제거, 피부광 제거
    EYE_BRIGHTEN("clarity", 3),             // 눈선명도 조절
    DARK_CIRCLE("eyebag", 4),               // 다크 서클 제거
    LAUGH_LINE("wrinkle", 5),               // 팔자주름 조절
    /**
     * BLEMISH and AUTO pass false for useMaskStrength; every other entry keeps the default true.
     */
    BLEMISH("blemish", 6, false),           // 트러블
    /**
     * No entry uses kuru value 7, so of(7) returns NONE.
     */
    GLOW("glow", 8),                        // 글로우(개별적 뷰티/스킨 톤)
    CONCEAL("conceal", 9),                  // 속눈썹 제거
    DETAILS("details", 10),                 // 디테일 조절(선명도) -> 톤
    TEETH("teeth", 11),                     // 치아 미백
    SKIN_TEXTURE("skintexture", 12),        // 모공커버
    VIBRANCE("vibrance", 13),               // 채도 / 보정 -> 톤
    BLACK_AND_WHITE("blackandwhite", 14),   // 흑백
    SKIN_TONEUP("skintoneup", 15),          // 톤업(개별적 뷰티/스킨 톤)
    BALANCE("balance", 16),                 // 톤업(개별적 뷰티/스킨톤)
    PLIM("plim", 17),                       // 광채(개별적 뷰티/스킨톤)
    CLEAR("clear", 18),                     // 피부톤 보정
    CLEANSE("cleanse", 19),                 // 픽셀 제거(개별적 뷰티/스킨톤)
    STRUCTURE("structure", 20),             // 선명도(글로우) -> 톤
    ANTI_GLARE("antiglare", 21),            // 피부광(개별적 뷰티/스킨톤)
    FIX_SHADOW("fixshadow", 22),            // 개별적 뷰티/스킨톤
    COOL_DOWN("cooldown", 23),              // 개별적 뷰티/스킨톤
    FIX_TONE("fixtone", 24),                // 개별적 뷰티/스킨톤
    EYE_WHITEN("eyewhiten", 25),            // 눈흰자
    EYE_DETAILS("eyedetails", 26),          // 눈디테일
    AUTO("onetouch", 27, false),            // 뷰티 자동 적용
    ;

    val isAuto: Boolean get() = this == AUTO
    val isNone: Boolean get() = this == NONE

    companion object {

        fun find(keyName: String): RetouchEditType {
            return RetouchEditType.values().firstOrNull { it.keyName == keyName } ?: RetouchEditType.NONE
        }

        fun of(kuruValue: Int): RetouchEditType {
            return RetouchEditType.values().firstOrNull { it.kuruValue == kuruValue } ?: RetouchEditType.NONE
        }

        /**
         * A new list is built on each call, and AUTO itself is not in it.
         */
        fun retouchAutoList(): List<Pair<RetouchEditType, Float>> {
            return listOf(
                PairFactory.create(TEETH, 0.6f),
                PairFactory.create(SKIN_SMOOTH, 1f),
                PairFactory.create(DETAILS, 0.5f),
                PairFactory.create(GLOW, 1f),
                PairFactory.create(CONCEAL, 0.6f),
                PairFactory.create(CLEANSE, 1f),
                PairFactory.create(ANTI_GLARE, 1f),
                PairFactory.create(FIX_SHADOW, 0.5f),
                PairFactory.create(COOL_DOWN, 0.5f),
            )
        }

    }
}
