package unnamed

import com.fendezo.viewcomponent.common.model.resource.UiText

/**
 * One segment of a VCSegmentedControl: keyName identifies it, text is what the segment shows.
 */
interface SegmentedControlItem {
    val keyName: String
    val text: UiText
}
