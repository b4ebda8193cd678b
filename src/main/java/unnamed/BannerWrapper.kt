/*
 * Wraps a Banner as a StudioItem with a fixed priority of -1.
 */
package unnamed

import com.linecorp.sodacam.android.camera.model.Banner

class BannerWrapper(val banner: Banner) : StudioItem() {
    override fun getPriority(): Long {
        return -1L
    }
}
