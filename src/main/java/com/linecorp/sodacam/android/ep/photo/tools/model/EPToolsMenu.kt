/*
 * Lists the entries of the photo editor's tools menu, each pairing a title and icon resource, a
 * vip flag and the EPToolsFeature it opens. The companion keeps a fixed display order and derives
 * the visible list from it by checking remote config. Before a tool opens, checkBlockingGuidePopup
 * decides whether a guide dialog takes its place: GENERATIVE_FILL and ENHANCE show their own
 * dialog for users without a subscription on the China service, and the rest fall back to the
 * MenuItem helper. Key name, tag, NClick code and title are all computed by MenuItem.Helpers from
 * the entry.
 */
package com.linecorp.sodacam.android.ep.photo.tools.model

import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.edit.enhance.EnhanceGuideDialogFragment
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.model.MenuItem
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.soda.android.R
import unnamed.AppPreferences
import unnamed.ServiceType
import unnamed.ToneUpConfigManager

/**
 * vip defaults to false, so NONE and CROP are non-vip. feature falls back to
 * EPFeature.noneFeature when it is not given.
 */
enum class EPToolsMenu(
    override val titleRes: Int = 0,
    override val iconRes: Int = 0,
    private val vip: Boolean = false,
    override val feature: EPFeature = EPFeature.noneFeature
) : MenuItem {

    NONE(),
    CROP(
        R.string.edit_tools_crop,
        R.drawable.edit_tools_crop,
        feature = EPToolsFeature.CROP
    ),
    /**
     * The unnamed true marks this entry as vip.
     */
    GENERATIVE_FILL(
        R.string.edit_bgextension,
        R.drawable.beauty_menu_bgextension,
        true,
        feature = EPToolsFeature.GENERATIVE_FILL
    ) {
        override fun checkBlockingGuidePopup(fragmentManager: FragmentManager): Boolean {
            // Returning true tells the caller the dialog was shown in place of the tool; the
            // preference flag is set each time the dialog shows.
            if (!SubscriptionManager.isSubscribed() && ServiceType.isChina()) {
                EnhanceGuideDialogFragment.newInstance(EnhanceGuideDialogFragment.GuidePopupType.BG_EXTENSION)
                    .show(fragmentManager, "EnhanceGuidePopup")
                AppPreferences.getInstance().bgExtensionPopupShownV830 = true
                return true
            }
            return false
        }
    },
    REMOVE(
        R.string.edit_remove,
        R.drawable.edit_inpaint,
        true,
        feature = EPToolsFeature.REMOVE
    ),
    ENHANCE(
        R.string.edit_enhance,
        R.drawable.edit_enhance,
        true,
        feature = EPToolsFeature.ENHANCE
    ) {
        override fun checkBlockingGuidePopup(fragmentManager: FragmentManager): Boolean {
            if (!SubscriptionManager.isSubscribed() && ServiceType.isChina()) {
                EnhanceGuideDialogFragment.newInstance(EnhanceGuideDialogFragment.GuidePopupType.ENHANCE)
                    .show(fragmentManager, "EnhanceGuidePopup")
                // Writes the same preference flag as GENERATIVE_FILL.
                AppPreferences.getInstance().bgExtensionPopupShownV830 = true
                return true
            }
            return false
        }
    },
    DSLR(
        R.string.edit_tools_dslr,
        R.drawable.edit_tools_dslr,
        true,
        feature = EPToolsFeature.DSLR
    )

    ;

    companion object {
        /**
         * Fixed display order; NONE is left out, so neither all() nor the visible list contains
         * it.
         */
        private val toolsList = listOf(
            CROP,
            GENERATIVE_FILL,
            REMOVE,
            ENHANCE,
            DSLR
        )

        /** Every tools menu, hidden or not (a deep link may name any of them). */
        fun all(): List<EPToolsMenu> = toolsList

        /** The menus the tools list shows. */
        fun menuItems(): List<EPToolsMenu> = getVisibleTools()

        fun getVisibleTools(): List<EPToolsMenu> {
            // The list is copied so the removal never changes toolsList; for example, with
            // isEnhanceEnabled true the result is CROP, GENERATIVE_FILL, REMOVE, DSLR, and
            // otherwise it holds all five.
            val tools = toolsList.toMutableList()

            if (ToneUpConfigManager.isEnhanceEnabled) {
                tools.remove(ENHANCE)
            }

            return tools
        }
    }

    /**
     * Default for entries without their own popup logic: NONE, CROP, REMOVE and DSLR.
     */
    override fun checkBlockingGuidePopup(fragmentManager: FragmentManager): Boolean {
        return MenuItem.Helpers.checkBlockingGuidePopupDefault(this, fragmentManager)
    }

    @JvmName("nameValue") // the enum's name is MenuItem's name (getName())
    fun getName(): String {
        return name
    }

    override val isVip: Boolean get() = vip

    /**
     * isNone is also true when this entry equals MenuItem.NONE, not only for NONE.
     */
    override fun isNone(): Boolean = this == NONE || this == MenuItem.NONE

    val keyName: String get() = MenuItem.Helpers.getKeyName2(this)

    override val tagName: String get() {
        return MenuItem.Helpers.getFeatureTagName(this)
    }
    val nClick: String get() {
        return MenuItem.Helpers.getNClick2(this)
    }

    override val title: String get() {
        return MenuItem.Helpers.getFeatureTitle(this)
    }
}
