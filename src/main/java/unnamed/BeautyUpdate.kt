package unnamed

/** A change of the auto retouch page's beauty values, sent from its view model for the engine. */
sealed interface BeautyUpdate {
    /**
     * One-touch switched on or off for the face trackId: its blemish flag, tone and smoothing, its
     * own slide values (for the menu) and the shared (-2) slide values that the engine takes.
     */
    data class OneTouch(
        val trackId: Int,
        val blemish: Boolean,
        val tone: Float,
        val smooth: Float,
        val slide: Map<BeautyItem2.Slide, Float>,
        val slideForEngine: Map<BeautyItem2.Slide, Float>,
    ) : BeautyUpdate
}
