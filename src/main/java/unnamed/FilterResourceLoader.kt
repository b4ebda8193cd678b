package unnamed

import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools

/**
 * Loads the built-in LUT filter list ahead of the first filter lookup, on the disk executor, so
 * the camera screen does not load it on the main thread. Loading twice does nothing.
 */
object FilterResourceLoader {
    @JvmStatic
    fun preload() {
        ThreadPools.diskExecutor.execute { LutFilterModelManager.INSTANCE.make() }
    }
}
