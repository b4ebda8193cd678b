/*
 * Holds one filter's status record, with value semantics written by hand. equals compares all six
 * properties, hashCode folds them together with the usual 31 multiplier, and toString lists them
 * in declaration order.
 */
package unnamed


import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import com.linecorp.sodacam.android.database.entity.ReadyStatus
/**
 * readyStatus, version, usedDate and usedDateByClick are var, so changing one after the object is
 * used as a hash key changes its hash code, and lookups then miss it.
 */
class FilterStatusInfo(val id: Int, var readyStatus: ReadyStatus, var version: Int, val newMarkStatus: NewMarkStatus, var usedDate: Long, var usedDateByClick: Long?) {
    override fun equals(other: Any?): Boolean {
        // An identity match returns at once without comparing fields.
        if (this === other) {
            return true
        }
        if (other !is FilterStatusInfo) {
            return false
        }
        if (this.id != other.id) return false
        if (this.readyStatus != other.readyStatus) return false
        if (this.version != other.version) return false
        if (this.newMarkStatus != other.newMarkStatus) return false
        if (this.usedDate != other.usedDate) return false
        if (this.usedDateByClick != other.usedDateByClick) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + readyStatus.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + newMarkStatus.hashCode()
        result = 31 * result + usedDate.hashCode()
        // A null usedDateByClick adds 0, the same as a stored 0L; equals still tells the two cases
        // apart.
        result = 31 * result + (usedDateByClick?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FilterStatusInfo(id=$id, readyStatus=$readyStatus, version=$version, newMarkStatus=$newMarkStatus, usedDate=$usedDate, usedDateByClick=$usedDateByClick)"
    }
}
