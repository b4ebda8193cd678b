/*
 * Lists the retouch edits, each with a string key, an integer kuruValue and a flag for whether it
 * uses mask strength. The companion adds a default-strength list and a lookup from kuruValue back
 * to the edit. NONE, with an empty key and -1, is the fallback that the lookup returns.
 */
package com.fendezo.baobab.editor.image.retouch

/**
 * Only BLEMISH and AUTO pass false for useMaskStrength; every other entry keeps the default of
 * true.
 */
enum class RetouchEditType(
    val keyName: String, val kuruValue: Int,
    val useMaskStrength: Boolean = true
) {
    NONE("", -1),
    SKIN_SMOOTH("smooth", 0),
    SMOOTHER("smoother", 1),
    MATTE("oilremover", 2),
    EYE_BRIGHTEN("clarity", 3),
    DARK_CIRCLE("eyebag", 4),
    LAUGH_LINE("wrinkle", 5),
    BLEMISH("blemish", 6, false),
    GLOW("glow", 8),
    CONCEAL("conceal", 9),
    DETAILS("details", 10),
    TEETH("teeth", 11),
    SKIN_TEXTURE("skintexture", 12),
    VIBRANCE("vibrance", 13),
    BLACK_AND_WHITE("blackandwhite", 14),
    SKIN_TONEUP("skintoneup", 15),
    BALANCE("balance", 16),
    PLIM("plim", 17),
    CLEAR("clear", 18),
    CLEANSE("cleanse", 19),
    STRUCTURE("structure", 20),
    ANTI_GLARE("antiglare", 21),
    FIX_SHADOW("fixshadow", 22),
    COOL_DOWN("cooldown", 23),
    FIX_TONE("fixtone", 24),
    EYE_WHITEN("eyewhiten", 25),
    EYE_DETAILS("eyedetails", 26),
    AUTO("auto", 27, false);

    fun isAuto(): Boolean = this == AUTO

    fun isNone(): Boolean = this == NONE

    companion object {
        /**
         * This builds a new list on every call. It covers nine of the edit types, in this order,
         * with strengths between 0.5 and 1.0.
         */
        fun getDefaultStrengths(): List<Pair<RetouchEditType, Float>> = arrayListOf(
            TEETH to 0.6f,
            SKIN_SMOOTH to 1.0f,
            DETAILS to 0.5f,
            GLOW to 1.0f,
            CONCEAL to 0.6f,
            CLEANSE to 1.0f,
            ANTI_GLARE to 1.0f,
            FIX_SHADOW to 0.5f,
            COOL_DOWN to 0.5f
        )

        /**
         * No entry has kuruValue 7, so 7, like any other unmatched value, yields NONE.
         */
        fun fromKuruValue(value: Int) = values().find { it.kuruValue == value } ?: NONE
    }
}
