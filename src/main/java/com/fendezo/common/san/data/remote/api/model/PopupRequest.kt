package com.fendezo.common.san.data.remote.api.model

/** The popup request of SanPopupLoader: popup ids of notices and maintenances to leave out. */
data class PopupRequest(
    val excludeNoticeList: List<String>?,
    val excludeMaintenanceList: List<String>?
)
