package com.linecorp.kuru.layer

/**
 * Sticker, Adjust, Effect 등
 * PUSH의 타입을 구분하기 위해 사용되는 타입
 *
 * @param kuruValue  command push type에 대한 value.
 * @param replaceBitmap  bitmap 교체가 필요한 타입이면 true
 */
enum class CommandPushType(val kuruValue: Int, val replaceBitmap: Boolean = false) {
    /**
     * Lookup uses kuruValue, not ordinal; values currently run 0 to 23 in declaration order.
     */
    SNAPSHOT(0, replaceBitmap = true),
    FILTER(1),
    EFFECT(2),
    ADJUST_LUX(3),
    ADJUST_IMAGEDETAIL(4),
    ADJUST_HSL(5),
    ADJUST_SPLITTONE(6),
    ADJUST_CURVE(7),
    STICKER(8),
    FRAME(9),
    ADJUST_SELECTIVE(10),
    MERGE(11, replaceBitmap = true),
    ADJUST_CLEAR(12),
    LAYERMOVE(13),
    FILTER_ERASER(14),
    EFFECT_ERASER(15),
    BEHIND_SUBJECT(16),
    SEPARATE(17),
    GROUP(18),
    STICKER_STYLE(19),
    RANDOM_COLLAGE(20),
    ADJUST_DUST(21),
    ADJUST_OUTFOCUS(22),
    AUTO_ADJUST(23),
    ;

    // ADJUST_IMAGEDETAIL, ADJUST_LUX 인 경우 true
    val isPendingDrawType: Boolean get() = this == ADJUST_IMAGEDETAIL || this == ADJUST_LUX
    companion object {
        fun findBy(kuruValue: Int): CommandPushType {
            // An unmatched kuruValue falls back to SNAPSHOT, so it reports replaceBitmap = true.
            return CommandPushType.entries.firstOrNull { it.kuruValue == kuruValue } ?: SNAPSHOT
        }
    }
}
