/*
 * Describes an entry in an editable menu, tied to an EPFeature, and supplies shared default
 * behaviour in Helpers that implementations, including the NONE sentinel, delegate to. Helpers
 * take the key name, click tag and tag name straight from the item's feature, and resolve the
 * title from titleRes through ResourceUtils. The blocking-guide check in Helpers returns false for
 * every item.
 */
package com.linecorp.sodacam.android.ep.model

import androidx.fragment.app.FragmentManager
import unnamed.ResourceUtils

interface MenuItem {
    val feature: EPFeature
    val name: String
    val title: String
    val titleRes: Int
    val tagName: String
    val iconRes: Int
    val isVip: Boolean
    fun isNone(): Boolean
    fun checkBlockingGuidePopup(fragmentManager: FragmentManager): Boolean

    object Helpers {
        fun checkBlockingGuidePopupDefault(menuItem: MenuItem, fragmentManager: FragmentManager): Boolean {
            return false
        }
        fun getKeyName2(menuItem: MenuItem): String {
            return menuItem.feature.keyName
        }
        fun getNClick2(menuItem: MenuItem): String {
            return menuItem.feature.nClick
        }
        fun getFeatureTagName(menuItem: MenuItem): String {
            return menuItem.feature.tagName
        }
        fun getFeatureTitle(menuItem: MenuItem): String {
            return ResourceUtils.getString(menuItem.titleRes)
        }
        /**
         * NONE defines no equals of its own, so NONE matches itself here by identity.
         */
        fun isNoneItem(menuItem: MenuItem): Boolean {
            return menuItem == NONE
        }
    }

    companion object {
        /** The menu a link resolves to when it names none: the NONE item. */
        fun defaultMenu(): MenuItem = NONE

        /**
         * tagName and title are getters, so they are worked out again on each read rather than
         * stored.
         */
        val NONE = object : MenuItem {
            override val feature = EPFeature.noneFeature
            override val name: String = ""
            override val titleRes = 0
            override val iconRes = 0
            override val isVip: Boolean = false
            override fun checkBlockingGuidePopup(fragmentManager: FragmentManager): Boolean {
                return Helpers.checkBlockingGuidePopupDefault(this, fragmentManager)
            }
            override val tagName: String get() = Helpers.getFeatureTagName(this)
            override val title: String get() = Helpers.getFeatureTitle(this)
            override fun isNone(): Boolean {
                return Helpers.isNoneItem(this)
            }
        }
    }
}
