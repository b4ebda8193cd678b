package unnamed

/** What the camera reports about a taken picture; a zero timestamp means no capture stands behind it. */
interface CaptureInfo {
    fun timestamp(): Long
}
