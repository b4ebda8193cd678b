package unnamed

import com.linecorp.sodacam.android.edit.enhance.EnhanceListItemStatus
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode

/**
 * One row of the edit enhance list: its mode and its download status.
 */
data class EnhanceListModel(val mode: EnhanceMode, var status: EnhanceListItemStatus)
