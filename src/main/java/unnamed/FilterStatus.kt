package unnamed

import com.linecorp.sodacam.android.database.entity.NewMarkStatus

/**
 * The download and used status of one filter in the filter list (SodaFilterListModel): the
 * filter_status row's id, ready status, version, new-mark status and used date, as the list
 * keeps and changes it in memory.
 */
class FilterStatus(
    val id: Int,
    var readyStatus: ReadyStatus,
    var version: Int,
    var newMarkStatus: NewMarkStatus,
    var usedDate: Long
) {
    override fun toString(): String {
        return "FilterStatus(id=$id, readyStatus=$readyStatus, version=$version, newMarkStatus=$newMarkStatus, usedDate=$usedDate)"
    }
}
