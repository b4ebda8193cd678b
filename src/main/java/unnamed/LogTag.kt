package unnamed

/**
 * The tag an object writes its log lines under, e.g. "CameraActivity(12345678)".
 */
class LogTag(val tag: String) {
    override fun toString(): String = tag
}
