package unnamed

import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.model.SanUnlockModel
import com.fendezo.common.san.feature.unlock.model.UnlockStatus

/**
 * The disabled content that UnlockContent.disabledMarker holds: built on the empty model, it
 * ignores puts and listeners (UnlockContent checks isDisabled) and reports no status for any id.
 */
class EmptyUnlockContent : UnlockContent(SanUnlockModel.empty()) {
    override fun computeStatus(key: String): UnlockStatus = UnlockStatus.NONE
}
