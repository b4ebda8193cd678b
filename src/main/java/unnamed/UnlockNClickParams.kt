package unnamed

import com.fendezo.common.san.feature.unlock.UnlockContent

/**
 * The nclick parameter string of an edit feature's unlock banner and popup events, in the same
 * "KEY:value" list form as UnlockLogParams: the feature (or VIP position) the event belongs to, the
 * content and how it unlocks, the free uses left, and for the entry event an entry flag. (Guess:
 * the key names beyond those of UnlockLogParams.)
 */
fun UnlockContent.toNClickParams(position: String, remainCount: Int = 0, isEntry: Boolean = false): String =
    listOfNotNull(
        "VP:$position",
        "CID:$contentId",
        "ULC:$unlockCondition",
        "FREE:$remainCount",
        if (isEntry) "ENTRY:1" else null,
    ).joinToString(",")
