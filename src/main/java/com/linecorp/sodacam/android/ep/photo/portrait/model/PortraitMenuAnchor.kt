package com.linecorp.sodacam.android.ep.photo.portrait.model

import com.fendezo.soda.android.R
import unnamed.ToneUpConfigManager

/**
 * PortraitMenuAnchor
 *
 * 포트레이트 기능에서 사용하는 메뉴 앵커(Menu anchor) 입니다.
 * @property keyName 키 이름
 * @property titleRes title string resource id
 * @property menuList 메뉴 리스트
 */
enum class PortraitMenuAnchor(
    val keyName: String,
    val titleRes: Int,
    private val menuList: List<EPPortraitMenu>,
) {
    /**
     * The order of declaration sets the order of anchorList.
     */
    AI(
        keyName = "ai",
        titleRes = R.string.edit_portrait_category_ai,
        menuList = listOf(
            EPPortraitMenu.AI_HAIR,
            EPPortraitMenu.AI_FACE,
            EPPortraitMenu.AI_FLASH,
        ),
    ),
    FACE(
        keyName = "face",
        titleRes = R.string.edit_portrait_category_face,
        menuList = listOf(
            EPPortraitMenu.FACE_ANGLE,
            EPPortraitMenu.RESHAPE,
            EPPortraitMenu.FACE_RATIO,
            EPPortraitMenu.RESHAPE3D,
            EPPortraitMenu.LIQUIFY,
        ),
    ),
    SKIN(
        keyName = "skin",
        titleRes = R.string.edit_portrait_category_skin,
        menuList = listOf(
            EPPortraitMenu.SKIN_FIRM,
            EPPortraitMenu.RETOUCH_AUTO,
            EPPortraitMenu.SKIN_RETOUCH,
            EPPortraitMenu.SKINTONE,
            EPPortraitMenu.HDSKIN,
        ),
    ),
    MAKEUP(
        keyName = "makeup",
        titleRes = R.string.edit_portrait_category_makeup,
        menuList = listOf(
            EPPortraitMenu.MAKEUP,
        ),
    ),
    BODY(
        keyName = "body",
        titleRes = R.string.edit_portrait_category_body,
        menuList = listOf(
            EPPortraitMenu.BODY,
            EPPortraitMenu.PROPORTIONS,
        ),
    ),
    ;

    /**
     * tagName
     *
     * 탭 태그용 이름.
     */
    val tagName: String
        get() = "edit_portrait_tab_$keyName"

    /**
     * filteredMenuList
     *
     * AI 플래시 설정에 따라 menuList 를 필터링한 값입니다.
     * 최초 접근 시 한 번만 계산됩니다.
     */
    val filteredMenuList: List<EPPortraitMenu> by lazy {
        // The check runs once per constant, on first access, and the result is kept for the life
        // of the process, so a later aiFlash config change does not alter the list. AI is the only
        // anchor that lists AI_FLASH, so the others come back unchanged.
        if (isAiFlashEnabled) {
            menuList
        } else {
            menuList.filterNot { it == EPPortraitMenu.AI_FLASH }
        }
    }

    /**
     * This reads the config on every call, but it is only read inside the lazy block above.
     */
    private val isAiFlashEnabled: Boolean
        get() = ToneUpConfigManager.configModel.keyValueOrDefault.aiFlash.isOn

    companion object {
        /**
         * anchorList
         *
         * PortraitMenu 앵커 목록.
         */
        val anchorList = PortraitMenuAnchor.entries

        /** The anchors in declaration (ordinal) order. */
        fun all(): List<PortraitMenuAnchor> = anchorList

        /**
         * Diff
         *
         * PortraitMenuAnchor 용 diff
         */
        val Diff = PortraitMenuAnchorDiff()
    }
}
