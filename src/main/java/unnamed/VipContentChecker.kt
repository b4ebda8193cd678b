package unnamed

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.SubContent
import com.linecorp.sodacam.android.purchase.PurchaseManager

/**
 * Whether a makeup content or sub content is locked for this user: it is VIP only and the user
 * has no VIP purchase (PurchaseManager's state, as StyleItem.isLocked reads it).
 */
object VipContentChecker {
    @JvmStatic
    fun isLockedContent(content: Content?): Boolean =
        content != null && content.isVipOnly && !PurchaseManager.isPremiumUser()

    @JvmStatic
    fun isLockedSubContent(subContent: SubContent?): Boolean =
        subContent != null && subContent.isVipOnly && !PurchaseManager.isPremiumUser()
}
