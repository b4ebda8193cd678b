@file:JvmName("BannerManager2Actions")

package unnamed

/*
 * What the camera's bottom layout asks of the saved banners (BannerManager2) beyond reading them:
 * load them again, and show the saved beauty, style and camera banners again through
 * BannerManager's listener (the UI). Kept beside BannerManager2 as extensions because they reach
 * BannerManager, which is not in the build yet.
 */

/**
 * Loads the banners again from the server's overview (once at a time).
 */
fun BannerManager2.reload() {
    BannerManager.requestOverview(true)
}

/**
 * Repaints the beauty menu's banner from the saved one.
 */
fun BannerManager2.update() {
    BannerManager.notifyBeautyBannerChanged()
}

/**
 * Shows the saved style-menu banner again (after its display state was saved).
 */
fun BannerManager2.showBanner() {
    BannerManager.notifyStyleBannerChanged()
}

/**
 * Shows the saved camera banner again on the filter list's entry (after its display state was
 * saved).
 */
fun BannerManager2.showFilterBanner() {
    cameraBanner?.let { BannerManager.notifyCameraBannerChanged(it) }
}
