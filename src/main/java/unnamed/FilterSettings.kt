package unnamed

/**
 * The filter settings the camera and the editor share.
 */
object FilterSettings {

    @JvmStatic
    fun get(): FilterSettings = this

    @JvmStatic
    fun getInstance(): FilterSettings = this

    /**
     * The saved auto power option, or null when none is saved.
     */
    val isAutoPower: Boolean?
        get() = CameraSettings.getInstance().filterPowerOption

    /**
     * The power last applied to the selected camera filter.
     */
    var filterPower: Float
        get() = FilterPowerCache.lastPower
        set(value) {
            FilterPowerCache.lastPower = value
        }
}
