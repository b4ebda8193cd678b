package unnamed

import com.fendezo.common.san.feature.unlock.model.VipPosition

/**
 * Gives the VIP position that an unlockable content id belongs to, or null when it has none.
 */
interface UnlockPositionProvider {
    fun getPosition(id: String): VipPosition?
}
