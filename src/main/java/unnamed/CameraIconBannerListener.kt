package unnamed

/**
 * Told when the camera icon banner is shown and when it is hidden.
 */
interface CameraIconBannerListener {

    fun onShow()

    fun onHide()
}
