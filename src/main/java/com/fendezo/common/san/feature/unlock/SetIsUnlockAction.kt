/*
 * Wraps one status as a callable action that hands it to the content's saveStatus when invoked.
 */
package com.fendezo.common.san.feature.unlock

import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus

class SetIsUnlockAction(
    private val content: UnlockNoneContent,
    private val status: SanUnlockStatus,
) {
    suspend operator fun invoke() {
        content.saveStatus(status)
    }
}
