package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.EPSkinToneBottomView.SkinToneMode

/**
 * The skin tone screen's deep-link data: its "mode" parameter names the mode the screen opens in
 * ("manual" or "auto"; none or anything else gives AUTO).
 */
class SkinToneScheme(schemeData: String) : DeepLinkData(schemeData) {
    /** The raw "mode" value, "" when the link has none. */
    val value: String
        get() = getQueryParams()["mode"].orEmpty()

    val mode: SkinToneMode
        get() = if (value.isEmpty()) SkinToneMode.AUTO else SkinToneMode.fromString(value)
}
