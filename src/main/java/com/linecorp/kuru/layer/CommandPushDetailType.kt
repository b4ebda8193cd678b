/*
 * Maps each push detail type to the string tag that identifies it, and marks nine entries
 * (INIT_BG, RESET_BG, CROP, CUTOUT, ENHANCE, MERGE, GENERATE_FILL, AIFACE and LAYOUT) whose push
 * needs the bitmap replaced. findBy turns a tag back into an entry by comparing it against each
 * arg, falling back to NONE when nothing matches.
 */
package com.linecorp.kuru.layer

/**
 * Sticker, Adjust, Effect 등
 * PUSH의 타입을 구분하기 위해 사용되는 타입
 *
 * @param arg         PUSH 타입 구분 문자열
 * @param replaceBitmap  bitmap 교체가 필요한 타입이면 true
 */
public enum class CommandPushDetailType(public val arg: String, public val replaceBitmap: Boolean = false) {
    /**
     * NONE is also what findBy returns for any unmatched tag.
     */
    NONE(""),
    INIT_BG("INIT_BG", replaceBitmap = true),
    RESET_BG("RESET_BG", replaceBitmap = true),
    BEAUTY("BEAUTY"),
    RETOUCH("RETOUCH"),
    BEAUTY3D("BEAUTY3D"),
    LOOKS("LOOKS"),
    MAKEUP("MAKEUP"),
    RESHAPE("RESHAPE"),
    LIQUIFY("LIQUIFY"),
    HAIR("HAIR"),
    /**
     * The arg drops the underscore, so findBy matches "HAIRTEXTURE" and not the constant's name.
     */
    HAIR_TEXTURE("HAIRTEXTURE"),
    PAINT("PAINT"),
    BODY("BODY"),
    MOSAIC("MOSAIC"),
    CROP("CROP", replaceBitmap = true),
    INPAINT("INPAINT"),
    CUTOUT("CUTOUT", replaceBitmap = true),
    RELIGHT("RELIGHT"),
    CLEAR("CLEAR"),
    HEIGHT("HEIGHT"),
    PROPORTIONS("PROPORTIONS"),
    PATCH("PATCH"),
    ENHANCE("ENHANCE", replaceBitmap = true),
    MERGE("MERGE", replaceBitmap = true),
    AIHAIR("AIHAIR"),
    AIFLASH("AIFLASH"),
    AITATTOO("AITATTOO"),
    FIRM("FIRM"),
    HAIRSTYLE("HAIRSTYLE"),
    CLONE("CLONE"),
    SPOT_COLOR("SPOTCOLOR"),
    /**
     * Here the arg adds an underscore, so findBy needs "EYE_LIGHT" and not "EYELIGHT".
     */
    EYELIGHT("EYE_LIGHT"),
    AISKIN("AISKIN"),
    SKIN_TONE("SKINTONE"),
    FACE_RATIO("FACERATIO"),
    FACE_ANGLE("FACEANGLE"),
    SEPARATE("SEPARATE"),
    DSLR("DSLR"),
    HAIR_VOLUME("HAIR_VOLUME"),
    GENERATE_FILL("GENERATE_FILL", replaceBitmap = true),
    BRIGHTNESS("BRIGHTNESS"),
    CONTRAST("CONTRAST"),
    SATURATION("SATURATION"),
    WARMTH("WARMTH"),
    VIGNETTE("VIGNETTE"),
    FADE("FADE"),
    HIGHLIGHTS("HIGHLIGHTS"),
    SHADOWS("SHADOWS"),
    DEHAZE("DEHAZE"),
    SHARPEN("SHARPEN"),
    GRAIN("GRAIN"),
    TINT("TINT"),
    VIBRANCE("VIBRANCE"),
    BRILLIANCE("BRILLIANCE"),
    CLARITY("CLARITY"),
    TEXTURE("TEXTURE"),
    AI_AUTO("AI_AUTO"),
    STAMP("STAMP"),
    TEXT("TEXT"),
    BRUSH("BRUSH"),
    EXPORTPHOTO("EXPORTPHOTO"),
    SCRIPT_STAMP("SCRIPT_STAMP"),
    AIFILTER("AIFILTER"),
    NEWAIFACE("NEWAIFACE"),
    AIFACE("AIFACE", replaceBitmap = true),
    DRAWSHAPES("DRAWSHAPES"),
    COLLAGE_CUT("COLLAGE_CUT"),
    STAMP_CUSTOM("STAMP_CUSTOM"),
    PHOTO("PHOTO"),
    PHOTO_SRC("PHOTO_SRC"),
    FILTER("FILTER"),
    ADJUST("ADJUST"),
    EFFECT("EFFECT"),
    BG_PHOTO("BG_PHOTO"),
    BG_FRAME("BG_FRAME"),
    FILTER_CUSTOM("FILTER_CUSTOM"),
    /**
     * Tagged COLLAGE, so findBy("COLLAGE") returns LAYOUT while findBy("LAYOUT") falls through to
     * NONE.
     */
    LAYOUT("COLLAGE", replaceBitmap = true),
    GROUP("GROUP"),
    UNGROUP("UNGROUP"),
    AR_FILTER("AR_FILTER"),
    AIPALETTE("AIPALETTE"),
    AUTO_ADJUST_OFF("AUTO_ADJUST_OFF"),
    ;

    public companion object {
        public fun findBy(arg: String): CommandPushDetailType {
            // Scans the entries in declaration order with an exact, case-sensitive comparison. If
            // two entries shared an arg, the earlier one would win. An unknown tag such as "crop"
            // yields NONE, never null.
            return entries.firstOrNull { it.arg == arg } ?: NONE
        }
    }
}
