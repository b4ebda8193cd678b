package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.dto.EPGenerativeFillRequestData

/**
 * Turns the expansion the user chose into the fill request's left/top/right/bottom values: how far
 * the background reaches past the photo on each side, as fractions of the photo's displayed size.
 */
object GenerativeFillRequestMapper {
    fun toRequestData(info: ExpansionInfo): EPGenerativeFillRequestData {
        val insets = info.getDisplayInsetRatios()
        return EPGenerativeFillRequestData(insets.left, insets.top, insets.right, insets.bottom)
    }
}
