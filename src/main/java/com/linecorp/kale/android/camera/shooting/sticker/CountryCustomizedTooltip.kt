package com.linecorp.kale.android.camera.shooting.sticker

/**
 * Per-locale tooltip text and position, picked from a list through the DataByLocale lookups.
 */
class CountryCustomizedTooltip : DataByLocale {
    override val id: String = ""

    var position: Type? = Type.ANY

    var text: String? = null
}
