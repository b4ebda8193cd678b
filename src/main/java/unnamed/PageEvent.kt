package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType

/**
 * One-shot events of the crop page, sent by EPCropViewModel when the crop page is entered:
 * SelectType carries the crop type to select and scroll to in the type list.
 */
internal sealed class PageEvent {
    data class SelectType(val cropType: EPCropType) : PageEvent()
}
