/*
 * Gives each feature a time-limited unlock. Unlocking sets blockedUntil to now plus the model's
 * value in minutes, then starts an UnlockCountdown toward the status's expiry. A feature reads as
 * UNLOCKED only while it is unlocked and its expiry has not passed. On construction, statuses
 * whose expiry has already passed are reset, each status is stored and gets a timer if it has an
 * expiry, and all of them are saved in a coroutine. When a countdown fires, its callback locks the
 * id and calls updateUnlock, unless that expiry has since been replaced.
 */
package com.fendezo.common.san.feature.unlock

import com.fendezo.common.san.feature.unlock.model.SanUnlockModel
import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnlockTimeContent(
    unlockModel: SanUnlockModel,
    scope: CoroutineScope,
    statusList: List<SanUnlockStatus>,
    onInsertStatus: (SanUnlockStatus, String) -> Unit,
    onInsertStatusList: (List<SanUnlockStatus>, String) -> Unit

) : UnlockContent(
    unlockModel = unlockModel,
    insertStatusList = onInsertStatusList,
    insertStatus = onInsertStatus,
    launch = { block -> scope.launch { block() } }
) {
    /* =========================
     * Data
     * ========================= */
    private val timers = mutableMapOf<String, UnlockCountdown>()
    // The model value is in minutes. For example, 30 gives 30 * 60 * 1000 = 1,800,000 ms.
    private val durationMillis = unlockModel.value * 60 * 1000L

    init {
        // init with current saved status
        statusList.forEach { status ->
            if (status.expiry != null && status.expiry!! < System.currentTimeMillis()) {
                // Resetting here keeps an unlock that ran out while nothing was running from being
                // restored.
                status.reset()
            }

            putStatus(status.key, status)
            // The status must be stored first, because startTimer reads it back by key. Statuses
            // with no expiry get no timer.
            startTimer(status.key)
        }
        scope.launch { saveAllStatuses() }
    }

    /* =========================
     * Timer core
     * ========================= */
    private fun startTimer(id: String) {
        getContentTag()
        val status = getStatus(id)
        val expiryAt = status?.expiry
        val status1 = getStatus(id)
        if (status1 == null) {
            return
        }
        val expiry = status1.expiry
        if(expiry == null) return
        val timer = UnlockCountdown(
            contentId = id,
            expiryTime = expiry,
            callback = UnlockTimeExpiry(expiry),
        )
        timer.start()
        timers[id] = timer
    }

    /**
     * Locks the id when its time has run out (once: the countdown stops after it fires).
     */
    private inner class UnlockTimeExpiry(private val expiryAt: Long) : UnlockCountdown.ExpiryCallback {
        override fun onExpired(contentId: String) {
            // Each callback holds the expiry it was made for. If a later unlock has changed the
            // status's expiry, this older firing is ignored.
            if (getStatus(contentId)?.expiry != expiryAt) return
            if (timers.remove(contentId) == null) return
            setUnlocked(contentId, false)
            updateUnlock(contentId)
        }
    }

    /** Unlocking starts the feature's time: it holds for the model's minutes from now. */
    override fun setUnlocked(featureName: String?, unlocked: Boolean) {
        super.setUnlocked(featureName, unlocked)
        val id = resolveId(featureName)
        val status = getStatus(id) ?: return
        if (unlocked) {
            status.blockedUntil = System.currentTimeMillis() + durationMillis
            startTimer(id)
        } else {
            status.blockedUntil = null
        }
    }

    /* =========================
     * Status resolve
     * ========================= */
    override fun computeStatus(id: String): UnlockStatus {
        val status = getStatus(resolveId(id))

        if (status == null) {
            return UnlockStatus.NONE
        }
        // For example, unlocked with an expiry one minute from now gives UNLOCKED. Once the clock
        // passes the expiry, or when there is no expiry, the result is LOCKED, even before the
        // countdown callback runs.
        return (status.expiry?.let { expiryAt ->
            val unlocked = status.isUnlocked
            getContentTag()
            System.currentTimeMillis()
            if (unlocked && expiryAt >= System.currentTimeMillis()) {
                UnlockStatus.UNLOCKED
            } else {
                UnlockStatus.LOCKED
            }
        } ?: UnlockStatus.LOCKED)
    }
}
