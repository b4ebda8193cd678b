package unnamed

/**
 * Scales of the camera's pressable buttons.
 */
object ScaleConfig {

    /**
     * A pressed button shrinks to this scale, the default of PressedScaleLinearLayout.
     */
    private const val PRESSED_SCALE = 0.9f

    @JvmStatic
    fun getPressedScale(): Float = PRESSED_SCALE
}
