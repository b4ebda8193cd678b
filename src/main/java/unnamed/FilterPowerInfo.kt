package unnamed

/**
 * The power a filter is rendered with, as the edit filter screen hands it to the render event: it
 * starts from the filter's stored power and the slider may override it with setPower.
 */
class FilterPowerInfo(private var power: Float) {
    fun getPower(): Float = power

    fun setPower(power: Float) {
        this.power = power
    }
}
