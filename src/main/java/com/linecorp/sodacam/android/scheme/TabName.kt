/*
 * Lists the tab ids a scheme's tab value can name; fromId matches ignoring case and gives null for
 * null or unknown text.
 */
package com.linecorp.sodacam.android.scheme

enum class TabName(val id: String) {
    FILTER("filter"),
    BEAUTY("beauty"),

    MAKEUP("makeup"),

    STYLE("style"),
    ADVANCED("advanced"),

    LAYOUT("layout"),
    BURST("burst"),
    SMARTBLUR("smartblur"),

    HD_SKIN("hdskin"),
    IPHONE_FILTER("ipfilter"),
    COLOR_LIGHT("colorlight"),
    ;

    companion object {
        @JvmStatic
        fun fromId(id: String?): TabName? {
            // isBeautySchemeTarget relies on this null to fall through to false.
            return values().find { tabName ->
                tabName.id.equals(id, ignoreCase = true)
            }
        }
    }
}
