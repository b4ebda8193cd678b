package unnamed

import com.fendezo.common.san.feature.unlock.UnlockContent
import com.linecorp.sodacam.android.vip.VipContentViewModel

/**
 * The nclick parameter string of the unlock popup's view and click events, in the app's
 * "KEY:value" list form: the VIP position, the content and how it unlocks, whether it was saved,
 * and whether VIP content is selected in the camera.
 */
object UnlockLogParams {
    @JvmStatic
    fun build(unlockContent: UnlockContent, positionId: String, isSaved: Boolean, openOption: VipContentViewModel): String =
        listOf(
            "VP:$positionId",
            "CID:${unlockContent.contentId}",
            "ULC:${unlockContent.unlockCondition}",
            "SAVE:${if (isSaved) 1 else 0}",
            "VIPC:${if (openOption.vipSubject.value == true) 1 else 0}",
        ).joinToString(",")
}
