/*
 * Keeps feature unlocks with no count or time limit: a feature's state comes only from its stored
 * unlocked flag. Construction puts each given status into the shared base content under its key,
 * then launches saveAllStatuses on the scope, so saving runs after the constructor returns. A
 * feature with no stored status reads as NONE rather than LOCKED.
 */
package com.fendezo.common.san.feature.unlock

import com.fendezo.common.san.feature.unlock.model.SanUnlockModel
import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnlockNoneContent(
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
    init {
        statusList.forEach { status ->
            putStatus(status.key, status)
        }
        scope.launch { saveAllStatuses() }
    }

    override fun computeStatus(id: String): UnlockStatus {
        // The lookup uses the resolved id, so a feature that was never stored gives NONE here.
        val status = getStatus(resolveId(id))
        if (status == null) {
            return UnlockStatus.NONE
        }
        return if (status.isUnlocked) {
            UnlockStatus.UNLOCKED
        } else {
            UnlockStatus.LOCKED
        }
    }
}
