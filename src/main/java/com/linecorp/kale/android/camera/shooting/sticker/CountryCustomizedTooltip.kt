package com.linecorp.kale.android.camera.shooting.sticker

/**
 * Per-locale tooltip text and position, picked from a list through the DataByLocale lookups.
 */
class CountryCustomizedTooltip : DataByLocale {
    override val id: String = ""

    var position: Type? = Type.ANY

    var text: String? = null
}

/**
 * The tooltips for the current language (or "all") that show in edit (isEdit) or in the camera, and have a text.
 */
fun List<CountryCustomizedTooltip>.getNonNullValuesByType(isEdit: Boolean): List<CountryCustomizedTooltip> =
    getValuesByLocale().filter { it.text != null && it.position?.available(isEdit) == true }
