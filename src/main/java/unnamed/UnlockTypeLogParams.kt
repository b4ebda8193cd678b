package unnamed

import com.fendezo.common.san.feature.unlock.model.UnlockType
import com.linecorp.sodacam.android.vip.VipContentViewModel

/**
 * The nclick parameter string of an unlock event for the camera's VIP positions, in the same
 * "KEY:value" list form as UnlockLogParams: the VIP position, how it unlocks, whether the event
 * unlocked it, and whether VIP content is selected in the camera. (Guess: the key names beyond
 * those of UnlockLogParams.)
 */
fun UnlockType.toLogParams(positionId: String, isUnlock: Boolean, vipContentViewModel: VipContentViewModel): String =
    listOf(
        "VP:$positionId",
        "ULT:$nclick",
        "UNLOCK:${if (isUnlock) 1 else 0}",
        "VIPC:${if (vipContentViewModel.vipSubject.value == true) 1 else 0}",
    ).joinToString(",")
