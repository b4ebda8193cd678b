/*
 * Holds the look and measuring settings of a segmented control, with sizes in pixels converted
 * from dp. The thumb's height and corner radius are derived from the track rather than set
 * directly. The setters of trackHeight, trackPadding and trackCornerRadius store the new value,
 * recompute the derived fields and log the results.
 */
package unnamed

import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.xml.menu.segmentedcontrol.VCSegmentExactMeasurePolicy
import com.fendezo.viewcomponent.xml.menu.segmentedcontrol.VCSegmentWrapMeasurePolicy
import unnamed.dpToPx as dp
import unnamed.Logger3 as Logger2

class SegmentedControlConfig {
    var trackHeight = dp(32f)
        set(value) {
            Logger2.debug("VCSegmentedControl", "setTrackHeight - height: $value")
            field = value
            // Resize 에 따른 재계산
            thumbHeight = computeThumbHeight()
            thumbCornerRadius = computeThumbCornerRadius()
            Logger2.debug("VCSegmentedControl", "Recalculated thumbHeight: $thumbHeight, thumbCornerRadius: $thumbCornerRadius")
        }
    /**
     * The literal is beyond Int range, so it is a Long and needs toInt(); 0x33FFFFFF below fits in
     * Int directly.
     */
    var trackColor: Int = 0x99FFFFFF.toInt()

    var trackPadding = dp(2f)
        set(value) {
            Logger2.debug("VCSegmentedControl", "setTrackPadding - padding: $value")
            field = value
            thumbHeight = computeThumbHeight()
            thumbCornerRadius = computeThumbCornerRadius()
            Logger2.debug(
                "VCSegmentedControl",
                "Recalculated thumbHeight: $thumbHeight, thumbCornerRadius: $thumbCornerRadius"
            )
        }
    var trackCornerRadius = dp(16f)
        set(value) {
            Logger2.debug("VCSegmentedControl", "setTrackCornerRadius - radius: $value")
            field = value
            // The corner radius does not affect thumb height, so only the radius is refreshed.
            thumbCornerRadius = computeThumbCornerRadius()
            Logger2.debug("VCSegmentedControl", "Recalculated thumbCornerRadius: $thumbCornerRadius")
        }

    var contentPadding = dp(16f)
    var thumbColor: Int = 0x33FFFFFF
    var pressedColor: Int = 0x4DFFFFFF

    var textColor: Int = 0xFFFFFFFF.toInt()
    var textSize = dp(16f)
    var selectedFontWeight: UIFontWeight = UIFontWeight.Medium
    var unselectedFontWeight: UIFontWeight = UIFontWeight.Medium

    var wrapPolicy: VCSegmentWrapMeasurePolicy = VCSegmentWrapMeasurePolicy.WrapEach
    var exactPolicy: VCSegmentExactMeasurePolicy =
        VCSegmentExactMeasurePolicy.EquallyDistributedWithResize

    var segmentSpacing: Float = dp(12f)
    var segmentGap: Float = dp(5f)

    var maxWidth: Float = Float.MAX_VALUE

    /**
     * These initializers run in declaration order, after the track fields above; declared earlier,
     * they would read those fields as 0.
     */
    private var thumbHeight = computeThumbHeight()

    /**
     * Only the track setters can change this value.
     */
    var thumbCornerRadius = computeThumbCornerRadius()
        private set

    private fun computeThumbHeight(): Float {
        // Padding applies above and below, for example a track of 64 with padding 4 gives 56.
        return trackHeight - trackPadding * 2
    }

    private fun computeThumbCornerRadius(): Float {
        // Keeps the track's corner-to-height ratio, for example corner 32 on a 64 track gives 28
        // on a 56 thumb; a trackHeight of 0 yields infinity or NaN here rather than an exception.
        return (trackCornerRadius / trackHeight) * thumbHeight
    }

    var animationDuration: Long = 200L

    companion object
}
