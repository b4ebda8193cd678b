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

    /** Loads the banners (unless they are loaded already). */
    fun loadBannerData() = load(false)

    /** The banner for the position (an empty banner when there is none). */
    suspend fun fetchFloatingBanner(displayPosition: String): FloatingBannerModel? = get(displayPosition)

    /** The banner was closed or followed: recorded as closed there (and cleared, when recordClear). */
    fun updateState(id: String, position: String, recordClear: Boolean = true) = onBannerClosed(id, position, recordClear)

    /** The banner was put on screen: its display time is recorded. */
    fun onPopupShown(model: FloatingBannerModel) = updateDisplayTime(model.id)

    /** The banner was put on screen for the first time in its popup's life: its display count grows. */
    fun onPopupFirstShown(model: FloatingBannerModel) = updateDisplayCount(model.id)

    /** A screen's banner reload, run when the banners change. */
    fun register(listener: () -> Unit) = addListener(listener)

    fun unregister(listener: () -> Unit) = removeListener(listener)
}
