package unnamed

/**
 * One-shot events of the crop screen's angle bar, sent by EPCropViewModel after a flip or a
 * quarter turn: Update carries the bar focus current at that moment.
 */
internal sealed class AngleEvent {
    data class Update(val state: AngleState) : AngleEvent()
}
