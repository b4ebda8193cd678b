package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The app container's view of the SAN floating banners (SanRegistry.floatingBannerContainer):
 * whether the banner at a display position was closed (cleared), and the stream of that flag.
 */
class FloatingBannerRepository {

    private val container: FloatingBannerContainer
        get() = SanRegistry.floatingBannerContainer

    /** Loads the banners (unless loaded) and answers whether the banner at the position was cleared. */
    suspend fun loadFloatingBanner(position: String): Boolean {
        container.load(false)
        return container.observeClear(position).first()
    }

    /** Loads the banners (unless loaded) and answers whether a banner stands at the position. */
    suspend fun hasBanner(position: String): Boolean {
        container.load(false)
        return container.hasBanner(position)
    }

    fun observeCleared(position: String): Flow<Boolean> = container.observeClear(position)
}
