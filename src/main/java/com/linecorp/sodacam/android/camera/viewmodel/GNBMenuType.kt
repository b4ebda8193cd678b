package com.linecorp.sodacam.android.camera.viewmodel

import android.net.Uri

/**
 * The bottom-bar (GNB) menus and the sub menus they open inside themselves. Menus are saved and
 * passed by ordinal. startPathName is the "GSP" value of the logs; schemeName is the "gnb" value
 * of a scheme. A sub menu is opened by its parent menu (sendSchemeToChild), and a detail page goes
 * back to its list (baseMenuTag).
 */
enum class GNBMenuType(
    val startPathName: String,
    val schemeName: String,
    val usePreviewCamera: Boolean,
    val slideFromRight: Boolean,
    val sendSchemeToChild: Boolean,
    private val baseMenu: String? = null,
) {
    HOME("home", "home", true, false, true),
    CAMERA("camera", "camera", false, false, true),
    FEED("feed", "feed", true, false, true),
    FEED_CAMERA("feedcamera", "feedcamera", false, false, false),
    PREVIEW_CAMERA_ACTIVITY("previewcamera", "previewcamera", true, false, false),
    SUB_CAMERA_STORE("camera", "camera", false, false, false),
    SUB_CAMERA_STORE_DETAIL("camera", "camera", false, true, false, "SUB_CAMERA_STORE"),
    SUB_CAMERA_FEED("camera", "camera", false, false, false),
    SUB_CAMERA_SETTING("camera", "camera", false, true, false),
    SUB_FEED_STORE("feed", "feed", true, false, false),
    SUB_FEED_STORE_DETAIL("feed", "feed", true, true, false, "SUB_FEED_STORE"),
    SUB_STORE_FEED("home", "home", true, false, false);

    /**
     * The fragment tag the menu's fragment is added under.
     */
    val clsTag: String
        get() = name

    /**
     * The tag of the menu a detail page sits on; the menu's own tag otherwise.
     */
    val baseMenuTag: String
        get() = baseMenu ?: clsTag

    fun isGNBSubMenu(): Boolean = name.startsWith("SUB_")

    companion object {
        @JvmStatic
        fun fromOrdinal(ordinal: Int?): GNBMenuType? = values().getOrNull(ordinal ?: -1)

        @JvmStatic
        fun getByPosition(position: Int?): GNBMenuType? = fromOrdinal(position)

        /**
         * The menu a scheme names: a scheme's uri holds the menu's scheme name (its "gnb" parameter's value or
         * the route's default menu, SchemeRouter2.resolveMenuSchemeName); CAMERA when it names none.
         */
        @JvmStatic
        fun fromValue(uri: String?): GNBMenuType {
            return values().firstOrNull { it.schemeName.equals(uri, ignoreCase = true) } ?: CAMERA
        }
    }

    /**
     * The GNB's own menus show the SAN guide popup; sub menus do not.
     */
    val showSanPopup: Boolean
        get() = !isGNBSubMenu()
}
