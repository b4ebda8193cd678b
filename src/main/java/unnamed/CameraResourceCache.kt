package unnamed

import com.linecorp.sodacam.android.SodaDownloadService

/**
 * What the main camera screen keeps while it lives: the gallery loader's open cursor and the
 * download service's result subscriptions. The launcher clears them when it is destroyed.
 */
object CameraResourceCache {
    @JvmStatic
    fun clear() {
        GalleryItemLoader.INSTANCE.closeCursor()
        SodaDownloadService.disposeAll()
    }
}
