/*
 * Stateless checks that decide whether a popup may show, based on app and OS version ranges, time
 * windows, stored display-clear state, delay, VIP targeting and tags. Each check returns a Boolean
 * on its own, and an empty bound string means that side is unbounded.
 */
package unnamed

import android.os.Build
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.model.DisplayClearType
import com.fendezo.common.san.feature.popup.model.SanVipTargetType

/**
 * 팝업 표시 조건을 판단하는 순수 로직 클래스.
 */
object PopupConditionChecker {

    /**
     * Compares dotted numeric versions part by part and pads the shorter one with zeros, so "1.2"
     * against "1.2.0" gives 0 and "1.10" against "1.9" gives 1. An empty v2 gives -1. A
     * non-numeric part such as "2-beta" makes toInt throw NumberFormatException.
     */
    internal fun compareVersions(v1: String, v2: String): Int {
        if (v2.isEmpty()) return -1
        val parts1 = v1.split(".")
        val parts2 = v2.split(".")
        val length = maxOf(parts1.size, parts2.size)

        for (i in 0 until length) {
            val num1 = if (i < parts1.size) parts1[i].toInt() else 0
            val num2 = if (i < parts2.size) parts2[i].toInt() else 0
            if (num1 < num2) return -1
            if (num1 > num2) return 1
        }
        return 0
    }

    fun isAppVersionInRange(appVersion: String, startVersion: String, endVersion: String): Boolean {
        // Both bounds are inclusive, so an app version equal to the start or end version passes.
        val startCheck = startVersion.isEmpty() || compareVersions(appVersion, startVersion) >= 0
        val endCheck = endVersion.isEmpty() || compareVersions(appVersion, endVersion) <= 0
        return startCheck && endCheck
    }

    fun isCurrentTimeInRange(start: Long, end: Long): Boolean {
        val now = System.currentTimeMillis()
        // Both ends are inclusive, in epoch milliseconds.
        return start <= now && now <= end
    }

    fun shouldDisplay(displayClearType: DisplayClearType, count: Int, pref: BannerStatus, id: String): Boolean {
        return when (displayClearType) {
            DisplayClearType.NOT_SHOW_AGAIN -> !pref.isNotShowAgain(id)
            DisplayClearType.BUTTON_TAP -> !pref.isClearButtonTapped(id)
            // With count 3, the popup shows while the stored display count is 0, 1 or 2.
            DisplayClearType.DISPLAY_COUNT -> pref.getDisplayCount(id) < count
        }
    }

    fun isBelowMaxVersion(appVersion: String, updateTextShowMaxVersion: String): Boolean {
        return updateTextShowMaxVersion.isEmpty() || compareVersions(appVersion, updateTextShowMaxVersion) <= 0
    }

    fun isDelayElapsed(shownTime: Long, delayMillis: Long): Boolean {
        // With shownTime Long.MAX_VALUE only a zero delay passes, and -1 always passes. Otherwise
        // shownTime 1000 with delay 500 passes once now reaches 1500. The MAX_VALUE check runs
        // before the addition.
        if (shownTime == Long.MAX_VALUE) {
            return delayMillis == 0L
        }
        if (shownTime == -1L) {
            return true
        }
        return shownTime + delayMillis <= System.currentTimeMillis()
    }

    fun isVipTargetMatched(isVip: Boolean, vipTarget: String): Boolean {
        return if (isVip) {
            // ALL matches both VIP and non-VIP users.
            vipTarget == SanVipTargetType.VIP.value || vipTarget == SanVipTargetType.ALL.value
        } else {
            vipTarget == SanVipTargetType.NON_VIP.value || vipTarget == SanVipTargetType.ALL.value
        }
    }

    fun isOsVersionInRange(startVersion: String, endVersion: String): Boolean {
        // Build.VERSION.RELEASE goes through the same part-wise comparison, so "14" against "13.1"
        // gives 1.
        val startCheck = startVersion.isEmpty() || compareVersions(Build.VERSION.RELEASE, startVersion) >= 0
        val endCheck = endVersion.isEmpty() || compareVersions(Build.VERSION.RELEASE, endVersion) <= 0
        return startCheck && endCheck
    }

    fun hasMatchingTag(userTags: List<String>, modelTags: List<String>): Boolean {
        // A model with no tags matches every user; otherwise one shared tag is enough.
        if (modelTags.isEmpty()) return true
        return modelTags.any { userTags.contains(it) }
    }
}
