package unnamed

import com.fendezo.common.san.feature.unlock.UnlockContent
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition

/**
 * The unlock contents of the camera's positions (high res, filter, style), as the unlock container
 * loaded them: the first content of each position that has one. Nothing is listed before the
 * container is ready, and no content is unlocked here: each one keeps its own lock state.
 */
object UnlockContentRepository {

    /**
     * Read afresh from the unlock container on every call.
     */
    class Contents internal constructor() {
        fun currentValue(): List<UnlockContent> {
            val container = SanRegistry.unlockContainer
            if (!container.isSanReady()) return emptyList()
            return SodaVipPosition.getPriorityOrder()
                .map { container.getFirstContent(it) }
                .filter { !it.isDisabled }
        }
    }

    private val contents = Contents()

    @JvmStatic
    fun getContents(): Contents = contents
}
