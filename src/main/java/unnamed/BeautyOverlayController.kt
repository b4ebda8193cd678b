package unnamed

/** An overlay shown over the manual beauty panel, dismissed when the panel closes on back. */
interface BeautyOverlayController {
    fun dismiss()
}
