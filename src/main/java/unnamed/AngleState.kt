package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropPage
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPSkewType

/**
 * The crop screen's bar focus: the page shown (first) and, on the skew page, which skew the bar
 * edits (second). EPCropViewModel combines it from its page and skew-type states; the crop
 * fragment reads it as its CropFocus to move the shared angle bar.
 */
internal data class AngleState(
    val first: EPCropPage = EPCropPage.CROP,
    val second: EPSkewType = EPSkewType.HORIZONTAL
)
