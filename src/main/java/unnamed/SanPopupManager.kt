/*
 * Hands out one popup loader per PopupType, creating it on the first request and reusing it
 * afterwards. Every loader except UnknownPopup gets the shared dismissCallback. A dismissal from
 * any of them sets suppressed, which isSuppressed reports.
 */
package unnamed

import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.PopupType

class SanPopupManager(
    private val apiClient: SanApiClient,
    private val db: SanDB,
    private val appVersion: String,
    private val pref: PopupPreference,
    private val compareDeviceLevel: (String) -> Boolean,
    private val isNotificationEnable: () -> Boolean,
) {
    /**
     * Only dismissCallback sets this, and nothing here clears it again.
     */
    private var suppressed = false

    private val popupCache = HashMap<PopupType, SanPopupLoader>()

    private val dismissCallback =
        object : LoaderCallback {
            override fun onDismiss() {
                suppressed = true
            }
        }

    fun getPopup(type: PopupType): SanPopupLoader =
        popupCache.getOrPut(type) {
            createPopup(type)
        }

    fun isSuppressed(): Boolean = suppressed

    private fun createPopup(type: PopupType): SanPopupLoader =
        when (type) {
            PopupType.NOTICE ->
                NoticePopupLoader(apiClient, db, appVersion, pref, dismissCallback, compareDeviceLevel)

            PopupType.MAINTENANCE ->
                MaintenancePopupLoader(
                    apiClient, db, appVersion, pref, dismissCallback, compareDeviceLevel,
                )

            PopupType.UPDATE ->
                UpdatePopupLoader(
                    apiClient, db, appVersion, pref, dismissCallback, compareDeviceLevel,
                )

            // GUIDE is the only loader given isNotificationEnable.
            PopupType.GUIDE ->
                GuidePopupLoader(
                    apiClient, db, appVersion, pref, dismissCallback,
                    compareDeviceLevel, isNotificationEnable,
                )

            // UNKNOWN gets only the API client and database, and no dismissCallback, so its
            // dismissals never set suppressed.
            PopupType.UNKNOWN ->
                UnknownPopup(apiClient, db)
        }
}
