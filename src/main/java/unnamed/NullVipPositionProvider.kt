/*
 * An UnlockPositionProvider that reports no VIP position for any id.
 */
package unnamed

import com.fendezo.common.san.feature.unlock.model.VipPosition

class NullVipPositionProvider : UnlockPositionProvider {
	override fun getPosition(id: String): VipPosition? {
		return null
	}
}
