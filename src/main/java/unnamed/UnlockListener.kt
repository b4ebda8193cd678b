package unnamed

import com.fendezo.common.san.feature.unlock.UnlockContent

/**
 * Told by an UnlockContent when the computed status of one of its ids turns UNLOCKED or LOCKED.
 */
interface UnlockListener {
    fun onUnlocked(content: UnlockContent, id: String)

    fun onLocked(content: UnlockContent, id: String)
}
