/*
 * Defines an immutable value type holding one popup's settings: text, app and OS version bounds, a
 * start/end time window, display gap and clearing rules, VIP targeting, buttons and attached
 * files. As a data class, its equals, hashCode, toString and copy are derived from every
 * constructor property.
 */
package unnamed

import com.fendezo.common.san.data.remote.NoButtonSetting
import com.fendezo.common.san.feature.popup.model.DisplayClearType
import com.fendezo.common.san.feature.popup.model.PushStatus
import com.fendezo.common.san.feature.popup.model.SanVipTargetType

/**
 * buttons, popupFiles, vipSegmentTags and customParameters are star-projected, so readers must
 * cast their elements. Only customParameters of these may not be null.
 */
data class SanPopupEntity(
    val id: String,
    val popupType: String,
    val title: String,
    val body: String,
    val androidAppVersionEnd: String,
    val androidAppVersionStart: String,
    val androidVersionEnd: String,
    val androidVersionStart: String,
    val displayGap: Long,
    val endTime: Long,
    val startTime: Long,
    val minDeviceLevel: String,
    val name: String,
    val status: String,
    val valid: String,
    val app: String,
    val buttons: List<*>?,
    val popupFiles: List<*>?,
    val priority: Int,
    val displayClear: DisplayClearType,
    val displayClearCount: Int,
    val updateTextShowMaxVersion: String,
    val vipTargetType: SanVipTargetType,
    val displayPosition: String,
    val releaseDate: Long,
    val customParameters: Map<*, *>,
    val closeButtonOn: Boolean,
    val closeButtonType: String,
    val noButtonSetting: NoButtonSetting?,
    val pushStatus: PushStatus?,
    val vipSegmentTags: List<*>?,
) {
    /**
     * The companion declares no members.
     */
    companion object {
    }
}
