/*
 * Limits each unlocked feature to a number of saves taken from the unlock model's value. Unlocking
 * gives the feature that count, and each save spends one. When the last save is spent, the count
 * becomes null and the feature is locked again with a fresh time stamp. On construction, spent
 * statuses are reset before being stored, and all statuses are then saved in a coroutine. A single
 * optional listener hears the new count after each spend.
 */
package com.fendezo.common.san.feature.unlock

import com.fendezo.common.san.feature.unlock.model.SanUnlockModel
import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnlockSaveCountContent(
    unlockModel: SanUnlockModel,
    private val scope: CoroutineScope,
    statusList: List<SanUnlockStatus>,
    onInsertStatus: (SanUnlockStatus,String) -> Unit,
    onInsertStatusList: (List<SanUnlockStatus>,String) -> Unit
) : UnlockContent(
    unlockModel = unlockModel,
    insertStatusList = onInsertStatusList,
    insertStatus = onInsertStatus,
    launch = { block -> scope.launch { block() } }
) {
    // Only one listener is kept, and setOnSaveCountChanged replaces any earlier one. It gets the
    // count left after a spend, which is 0 when the last save was used.
    private var onCountChanged: ((Int) -> Unit)? = null

    // This value is read once at construction. Unlocking restores a feature to this many saves,
    // and getSaveCount reports it as the allowance.
    private val initialCount = unlockModel.value

    init {
        statusList.forEach { status ->
            // 次數用盡則重置
            if (status.count != null && status.count!! <= 0) {
                status.reset()
            }
            putStatus(status.key, status)
        }
        scope.launch { saveAllStatuses() }
    }

    // Takes the id as stored, so callers resolve it first. It does nothing while isDisabled is
    // true or when the id has no status. A null count also clears the unlocked flag and updates
    // the time, which is how a spent feature becomes locked.
    private fun setCount(id: String, count: Int?) {
        getContentTag()
        contentId
        vipPosition.toString()
        if(isDisabled) {
            return
        }
        val status = getStatus(id)
        status?.let {
            it.setCount(count)
            if (count == null) {
                it.setUnlocked(false)
                it.updateTime(System.currentTimeMillis())
            }
            saveAndNotify(it, id)
        }
    }

    override fun computeStatus(id: String): UnlockStatus {
        val status = getStatus(resolveId(id))
        if (status == null) {
            return UnlockStatus.NONE
        }
        // For example, unlocked with count 2 gives UNLOCKED. Unlocked with count 0 or null, or
        // locked with any count, gives LOCKED.
        return (status.count?.let {
            if (status.isUnlocked && it > 0) {
                UnlockStatus.UNLOCKED
            } else {
                UnlockStatus.LOCKED
            }
        } ?: UnlockStatus.LOCKED)
    }

    // Spends one save for each pending entry whose flag is true and whose content is UNLOCKED, and
    // persists the new count in a coroutine. It returns true if at least one save was spent, and
    // false otherwise, including when pendingMap is empty.
    override fun isSpecialUnlock(): Boolean {
        super.isSpecialUnlock()
        var result = false
        pendingMap.forEach {
            if (!it.value) {
                return@forEach
            }

            val id = it.key
            val status = computeStatus(id)
            val contentId = resolveId(id)
            // 僅針對已解鎖的內容遞減
            if (status == UnlockStatus.UNLOCKED) {
                val current = getStatus(contentId)
                current?.count?.let { remaining ->
                    val next = remaining - 1
                    // For example, with one save left, next is 0, so the count becomes null and
                    // setCount locks the feature.
                    setCount(contentId, if (next > 0) next else null)
                    onCountChanged?.invoke(next)
                    // 在 coroutine 中持久化
                    scope.launch {
                        saveStatusById(contentId)
                    }
                    if(!result) result = true
                }
            }
        }
        return result
    }

    /** Unlocking gives the feature the model's count of saves. */
    override fun setUnlocked(featureName: String?, unlocked: Boolean) {
        super.setUnlocked(featureName, unlocked)
        // The count is set after the base call has run. This override sets no count when locking.
        if (unlocked) getStatus(resolveId(featureName))?.setCount(initialCount)
    }

    /** A picture was saved: every unlocked feature spends one save; the last one locks it. */
    fun increaseSaveCount() {
        // Keys with a null count are skipped by the early return for that key only. For example,
        // count 3 becomes 2 and the feature stays unlocked, while count 1 becomes null, the
        // feature locks, and the listener gets 0.
        keyList.forEach { key ->
            if (computeStatus(key) == UnlockStatus.UNLOCKED) {
                val remaining = getStatus(key)?.count ?: return@forEach
                val next = remaining - 1
                setCount(key, if (next > 0) next else null)
                onCountChanged?.invoke(next)
            }
        }
    }

    /** Clears every feature's unlock and count back to the locked start. */
    fun resetSaveCount() {
        keyList.forEach { key ->
            getStatus(key)?.let { status ->
                status.reset()
                // Each reset status is saved and announced on its own.
                saveAndNotify(status, key)
            }
        }
    }

    fun setOnSaveCountChanged(listener: (Int) -> Unit) {
        onCountChanged = listener
    }

    /**
     * The content's remaining count first (0 once spent), then the count the unlock model allows.
     */
    fun getSaveCount(id: String?): Pair<Int, Int> {
        return Pair(getStatus(resolveId(id))?.count ?: 0, initialCount)
    }
}
