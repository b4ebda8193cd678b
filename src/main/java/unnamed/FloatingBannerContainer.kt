package unnamed

import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel
import kotlinx.coroutines.flow.Flow

/**
 * The floating banners that the SAN server serves, per display position, as
 * SanFloatingBannerContainer keeps them: loading them, asking for a position's banner, recording
 * its display and close, and a per-position cleared flag (true once the banner there was closed).
 */
interface FloatingBannerContainer {

    fun load(force: Boolean)

    fun reload()

    fun isLoaded(): Boolean

    suspend fun hasBanner(displayPosition: String): Boolean

    suspend fun get(displayPosition: String, timeout: Long = 5000L): FloatingBannerModel

    fun onBannerClosed(id: String, position: String, recordClear: Boolean)

    fun addListener(block: () -> Unit)

    fun removeListener(block: () -> Unit)

    fun updateDisplayTime(id: String)

    fun updateDisplayCount(id: String)

    fun observeClear(displayPosition: String): Flow<Boolean>
}
