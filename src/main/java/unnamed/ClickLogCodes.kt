package unnamed

/**
 * The camera's attribution events (shutter taps, gallery and style list openings), under the
 * event names AppsFlyerTracker gives them. send and start both hand the event to AppsFlyerTracker,
 * which drops it until the tracker is initialized.
 */
object ClickLogCodes {
    val PHOTO_SHUTTER: String = AppsFlyerTracker.cameraTakeEvent
    val VIDEO_SHUTTER: String = AppsFlyerTracker.cameraVideoEvent
    val OR_FILTER_SHUTTER: String = AppsFlyerTracker.cameraOrFilterEvent
    val STYLE_SHUTTER: String = AppsFlyerTracker.styleShutterEvent
    val GALLERY: String = AppsFlyerTracker.cameraAlbumEvent
    val STYLE_LIST: String = AppsFlyerTracker.cameraStyleEvent

    fun send(code: String) = AppsFlyerTracker.FLAVOR.trackEvent2(code)

    /**
     * Sent as the screen the code names is opened.
     */
    fun start(code: String) = AppsFlyerTracker.FLAVOR.trackEvent2(code)
}
