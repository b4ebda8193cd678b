package unnamed

import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication

object MemoryManager {
    /**
     * Trims the image memory caches to the given trim level.
     */
    @JvmStatic
    fun trimMemory(level: Int) {
        Glide.get(SodaApplication.getContext()).trimMemory(level)
    }
}
