package unnamed

import android.graphics.RectF

import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.dto.EPGenerativeFillRequestData

/**
 * Copies the four inset ratios unchanged into the request data.
 */
fun ExpansionInfo.toRequestData(): EPGenerativeFillRequestData {
    val ratios: RectF = getDisplayInsetRatios()
    return EPGenerativeFillRequestData(
        left = ratios.left,
        top = ratios.top,
        right = ratios.right,
        bottom = ratios.bottom,
    )
}

/** The fill request's values for an expansion (toRequestData), in the repository's call form. */
object GenerativeFillRequestMapper {
    fun toRequestData(info: ExpansionInfo): EPGenerativeFillRequestData = info.toRequestData()
}
