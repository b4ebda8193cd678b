package unnamed

import com.linecorp.sodacam.android.vip.VipContentViewModel

/**
 * The nclick parameter string of the camera's unlock events (unlock entry, unlock banner), in the
 * app's "KEY:value" list form like UnlockLogParams: the unlock key, the VIP position, the free uses
 * left, the content, whether the unlock was applied, and whether VIP content is selected in the
 * camera. (Guess: the key names beyond those of UnlockLogParams.)
 */
object AnalyticsParams {
    @JvmStatic
    fun build(
        unlockKey: String,
        positionId: String,
        remainCount: Int = 0,
        contentId: String? = null,
        enabled: Boolean = false,
        vipContentViewModel: VipContentViewModel? = null,
    ): String = listOfNotNull(
        "ULK:$unlockKey",
        "VP:$positionId",
        "FREE:$remainCount",
        contentId?.let { "CID:$it" },
        "UNLOCK:${if (enabled) 1 else 0}",
        vipContentViewModel?.let { "VIPC:${if (it.vipSubject.value == true) 1 else 0}" },
    ).joinToString(",")
}
