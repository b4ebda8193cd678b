/*
 * Lists the portrait menu entries, each pairing a title string, an icon, a VIP flag and the
 * EPPortraitFeature it opens. The enum implements MenuItem by handing title, tag name, key,
 * click-log name and the guide-popup check to MenuItem.Helpers. Display order comes from menuList,
 * which walks PortraitMenuAnchor.anchorList and flattens each anchor's filtered menus, so
 * declaration order here does not set it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.model.MenuItem
import com.fendezo.soda.android.R

/**
 * Every parameter has a default. NONE therefore takes no arguments and ends up with 0 for both
 * resources, isVip false and EPFeature.noneFeature.
 */
enum class EPPortraitMenu(
    @StringRes override val titleRes: Int = 0,
    @DrawableRes override val iconRes: Int = 0,
    override val isVip: Boolean = false,
    override val feature: EPFeature = EPFeature.noneFeature
) : MenuItem {
    NONE(),
    RESHAPE(R.string.edit_reshape, R.drawable.edit_tab_faceshape, feature = EPPortraitFeature.RESHAPE),
    LIQUIFY(R.string.edit_liquify, R.drawable.edit_touch_gray, feature = EPPortraitFeature.LIQUIFY),
    AI_HAIR(R.string.edit_aihair, R.drawable.edit_aihair, feature = EPPortraitFeature.AI_HAIR),
    AI_FACE(R.string.edit_aiface, R.drawable.edit_aiface, feature = EPPortraitFeature.AI_FACE),
    /**
     * isVip = true sits in its own position, so the feature can follow positionally. Seven entries
     * are VIP: AI_FLASH, RESHAPE3D, FACE_RATIO, SKIN_FIRM, SKINTONE, HDSKIN and FACE_ANGLE.
     */
    AI_FLASH(R.string.edit_aiflash, R.drawable.edit_aiflash, isVip = true, EPPortraitFeature.AI_FLASH),
    RESHAPE3D(R.string.edit_3dreshape, R.drawable.edit_3dbeauty, isVip = true, EPPortraitFeature.RESHAPE3D),
    FACE_RATIO(R.string.edit_faceratio, R.drawable.beauty_faceratio, isVip = true, EPPortraitFeature.FACE_RATIO),

    SKIN_FIRM(R.string.edit_portrait_skinfirm, R.drawable.beauty_menu_wrinkle, isVip = true, EPPortraitFeature.SKIN_FIRM),

    RETOUCH_AUTO(R.string.edit_auto_skin, R.drawable.edit_tab_onetouch, feature = EPPortraitFeature.RETOUCH_AUTO),
    SKIN_RETOUCH(R.string.edit_manual_skin, R.drawable.beauty_menu_skinmanual, feature = EPPortraitFeature.SKIN_RETOUCH),
    SKINTONE(R.string.edit_skin_tone, R.drawable.edit_skintone, isVip = true, EPPortraitFeature.SKINTONE),
    HDSKIN(R.string.edit_hdskin, R.drawable.edit_ganskin_gray, isVip = true, EPPortraitFeature.HDSKIN),

    MAKEUP(R.string.camera_makeup, R.drawable.edit_makeup_gray, feature = EPPortraitFeature.MAKEUP),

    BODY(R.string.edit_menu_body, R.drawable.beauty_menu_body, feature = EPPortraitFeature.BODY),

    /**
     * FACE_ANGLE is declared after BODY here, unlike its place in EPPortraitFeature; display order
     * still comes from menuList.
     */
    FACE_ANGLE(R.string.edit_portrait_faceangle, R.drawable.beauty_faceangle, isVip = true, EPPortraitFeature.FACE_ANGLE),

    PROPORTIONS(R.string.edit_menu_proportions, R.drawable.icon_edit_tab_proportions, feature = EPPortraitFeature.PROPORTIONS),
    ;

    /**
     * Both this enum's NONE and MenuItem.NONE count as none.
     */
    override fun isNone(): Boolean =
        this == NONE || this == MenuItem.NONE

    override val title: String get() = MenuItem.Helpers.getFeatureTitle(this)

    override val tagName: String get() = MenuItem.Helpers.getFeatureTagName(this)

    /** The feature's key, as EPToolsMenu gives it (deep links name menus by it). */
    val keyName: String get() = MenuItem.Helpers.getKeyName2(this)

    /** The feature's name in click logs. */
    val nClick: String get() = MenuItem.Helpers.getNClick2(this)

    /**
     * Returns whatever the shared default check decides; this enum adds no portrait-specific rule.
     */
    override fun checkBlockingGuidePopup(fragmentManager: FragmentManager): Boolean =
        MenuItem.Helpers.checkBlockingGuidePopupDefault(this, fragmentManager)

    companion object {
        // The getter has no backing field, so each access rebuilds the list from the anchors. A
        // menu that no anchor's filteredMenuList returns does not appear in it.
        val menuList get() = PortraitMenuAnchor.anchorList.flatMap(PortraitMenuAnchor::filteredMenuList)

        /** The menus in list order (menuList). */
        fun all(): List<EPPortraitMenu> = menuList
    }
}
