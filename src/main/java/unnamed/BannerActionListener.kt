package unnamed

import com.linecorp.sodacam.android.camera.model.Banner

/**
 * Hears what becomes of a banner click (BannerHelper.handleClick): the banner that was opened, or
 * the one that had nothing to open.
 */
fun interface BannerActionListener {
    fun onAction(banner: Banner)
}
