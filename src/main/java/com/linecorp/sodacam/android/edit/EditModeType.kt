/*
 * Lists the edit menu modes. Each one bundles icon and label resources, item codes, a scheme name,
 * a new-mark tag, and flags for VIP, photo, video and scheme availability, a minimum device level,
 * a tutorial page and tool inclusion. The companion looks modes up by scheme. fromName also
 * accepts the enum name in any case and returns null on no match, while findByScheme falls back to
 * DEFAULT. DEFAULT and AD have zero resources and empty strings, and isMenuType keeps them out of
 * the real menus.
 */
package com.linecorp.sodacam.android.edit

import com.fendezo.soda.android.R
import java.util.Locale

/**
 * Every entry passes the first six parameters by position, so menuOpenItemCode never takes its
 * itemCode default here.
 */
enum class EditModeType(
    val resId: Int,
    val txtId: Int,
    val itemCode: String,
    val menuOpenItemCode: String = itemCode,
    val scheme: String,
    val newMarkTag: String,
    val isVipMenu: Boolean = false,
    val enableInPhoto: Boolean = true,
    val enableInVideo: Boolean = true,
    val enableInSchemeMode: Boolean = true,
    val minDeviceLevel: String = "",
    val useUniDistortionV3: Boolean = false,
    val tutorialGuideName: String = "",
    val includeInTool: Boolean = false
) {
    STYLE(
        R.drawable.edit_style_gray,
        R.string.camera_style,
        "style",
        "style",
        "style",
        "",
        enableInSchemeMode = false
    ),
    GAN_SKIN(
        R.drawable.edit_ganskin_gray,
        R.string.edit_hdskin,
        "hdSkin",
        "hdSkin",
        "hdskin",
        "",
        isVipMenu = true,
        enableInVideo = false
    ),
    FILTER(
        R.drawable.edit_filter_gray,
        R.string.camera_filter,
        "filter",
        "filter",
        "filter",
        ""
    ),
    BEAUTY(
        R.drawable.edit_tab_onetouch,
        R.string.edit_auto_skin,
        "skin",
        "skin",
        "onetouch",
        "edit_touchup"
    ),
    /**
     * menuOpenItemCode becomes "skinmanual", unlike itemCode "skinManual". Locale.US keeps the
     * lowercasing independent of the device locale.
     */
    BEAUTY_MANUAL(
        R.drawable.beauty_menu_skinmanual,
        R.string.edit_manual_skin,
        "skinManual",
        "skinManual".lowercase(Locale.US),
        "manualskin",
        "edit_skinManual",
        enableInVideo = false
    ),
    RESHAPE(
        R.drawable.edit_tab_faceshape,
        R.string.edit_reshape,
        "distortion",
        "distortion",
        "reshape",
        "edit_reshape"
    ),
    MAKEUP(
        R.drawable.edit_makeup_gray,
        R.string.camera_makeup,
        "makeup",
        "makeup",
        "makeup",
        "edit_makeup",
        enableInSchemeMode = false
    ),
    /**
     * This entry shares the scheme "liquify" with BEAUTY_TOUCH_VIDEO. Scheme lookups return the
     * first match in declaration order, so they resolve to this photo-only entry.
     */
    BEAUTY_TOUCH( // 편집사진
        R.drawable.edit_touch_gray,
        R.string.edit_liquify,
        "manualslim",
        "manualslim",
        "liquify",
        "edit_liquify",
        enableInVideo = false
    ),
    BEAUTY_TOUCH_VIDEO( // 편집동영상
        R.drawable.edit_tab_touchbeauty,
        R.string.edit_liquify,
        "manualslim",
        "manualslim",
        "liquify",
        "",
        isVipMenu = true,
        enableInPhoto = false
    ),
    DSLR_EFFECT(
        R.drawable.edit_portrait,
        R.string.edit_dslr,
        "dslr",
        "dslr",
        "dslr",
        "",
        enableInVideo = false,
        includeInTool = true
    ),
    /**
     * itemCode "reshape3d" differs from menuOpenItemCode "distortion3d", while the scheme matches
     * itemCode.
     */
    THREE_D_BEAUTY(
        R.drawable.edit_3dbeauty,
        R.string.edit_3dreshape,
        "reshape3d",
        "distortion3d",
        "reshape3d",
        "edit_3d_beauty",
        isVipMenu = true,
        minDeviceLevel = "a"
    ),
    ENHANCE(
        R.drawable.edit_enhance,
        R.string.edit_enhance,
        "enhance",
        "enhance",
        "enhance",
        "edit_enhance",
        isVipMenu = true,
        enableInVideo = false,
        includeInTool = true
    ),
    INPAINT(
        R.drawable.edit_inpaint,
        R.string.edit_remove,
        "remove",
        "remove",
        "remove",
        "edit_remove",
        isVipMenu = true,
        enableInVideo = false,
        includeInTool = true
    ),
    AI_HAIR(
        R.drawable.edit_aihair,
        R.string.edit_aihair,
        "aihair",
        "aihair",
        "aihair",
        "edit_aihair",
        enableInVideo = false,
        tutorialGuideName = "/ai_hair/index.html"
    ),
    SKIN_TONE(
        R.drawable.edit_skintone,
        R.string.edit_skin_tone,
        "skintone",
        "skintone",
        "skintone",
        "edit_skintone",
        isVipMenu = true,
        enableInVideo = false
    ),
    MIDDLE_FACE_BEAUTY(
        R.drawable.beauty_faceratio,
        R.string.edit_faceratio,
        "faceratio",
        "faceratio",
        "faceratio",
        "edit_middleface",
        enableInVideo = false,
        useUniDistortionV3 = true
    ),
    BODY_BEAUTY(
        R.drawable.beauty_menu_body,
        R.string.edit_menu_body,
        "body",
        "body",
        "body",
        "edit_body",
        enableInVideo = false
    ),
    /**
     * This entry shares the scheme "body" with BODY_BEAUTY, so scheme lookups return BODY_BEAUTY
     * instead of this video-only entry.
     */
    BODY_BEAUTY_VIDEO(
        R.drawable.beauty_menu_body,
        R.string.edit_menu_body,
        "body",
        "body",
        "body",
        "edit_videobody",
        enableInPhoto = false
    ),
    AI_FACE(
        R.drawable.edit_aiface,
        R.string.edit_aiface,
        "aiface",
        "aiface",
        "aiface",
        "edit_aiface",
        enableInVideo = false
    ),
    BG_EXTENSION(
        R.drawable.beauty_menu_bgextension,
        R.string.edit_bgextension,
        "bgExtension",
        "bgExtension",
        "bgextension",
        "edit_bgextension",
        enableInVideo = false,
        tutorialGuideName = "/ai_expand/index.html",
        includeInTool = true
    ),
    CROP(
        R.drawable.beauty_menu_bgextension,
        R.string.edit_crop_crop,
        "crop",
        "crop",
        "crop",
        "",
        enableInVideo = false,
        includeInTool = true
    ),

    // 대표이미지를 사용하지 않는 특수 메뉴
    DEFAULT(0, 0, "", "", "", ""),
    AD(0, 0, "", "", "", ""),

    ;

    /**
     * Returns true for every mode except the two special entries DEFAULT and AD.
     */
    fun isMenuType() : Boolean {
        return this != DEFAULT && this != AD
    }

    companion object SchemeLookup {
        /**
         * The mode a scheme's "tab" parameter names (its scheme name, or the enum name in any
         * case); null when the parameter is missing or names no mode.
         */
        fun fromName(name: String?): EditModeType? {
            // A null or empty name returns null before any entry is compared.
            if (name.isNullOrEmpty()) return null
            // The scheme must match exactly, while the enum name ignores case. For example,
            // "onetouch" and "beauty" both give BEAUTY, but "Onetouch" matches nothing and gives
            // null.
            return values().find { it.scheme == name || it.name.equals(name, ignoreCase = true) }
        }

        /**
         * Never returns null: only an exact, case-sensitive scheme match counts, so "hdskin" gives
         * GAN_SKIN, while "hdSkin" or a null scheme gives DEFAULT.
         */
        fun findByScheme(scheme: String?): EditModeType {
            return values()
                .find { value -> value.scheme == scheme }
                ?: DEFAULT
        }
    }
}
