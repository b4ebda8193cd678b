package unnamed

/**
 * What the camera icon banner shows: NULL when nothing is shown, BANNER for a banner image or an
 * ad view, or icon data, the configured icon with its id and image path. Only icon data is
 * non-empty, and only icon data reacts to a tap itself (isInteractive); a tap on a banner goes to
 * the banner's own click handling.
 */
data class CameraIconData(val id: Long, val path: String) {

    fun isEmpty(): Boolean = path.isEmpty()

    val isInteractive: Boolean
        get() = !isEmpty()

    companion object {
        @JvmField
        val NULL = CameraIconData(-1L, "")

        @JvmField
        val BANNER = CameraIconData(0L, "")
    }
}
