/*
 * Pairs a generative fill item with optional info for UI use. equals, hashCode and toString are
 * written out by hand over both fields, so two instances with equal values compare equal. empty is
 * one shared default instance.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem
import unnamed.ExpansionInfo as GenerativeFillInfo

class EPGenerativeFillUiItem(
    val item: EPGenerativeFillItem = EPGenerativeFillItem.None,
    val info: GenerativeFillInfo? = null
) {
    companion object {
        val empty = EPGenerativeFillUiItem()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EPGenerativeFillUiItem) return false
        if (item != other.item) return false
        if (info != other.info) return false
        return true
    }

    override fun hashCode(): Int {
        var result = item.hashCode()
        // Multiplying by 31 before adding a null-safe info hash keeps hashCode consistent with
        // equals.
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EPGenerativeFillUiItem(item=$item, info=$info)"
    }
}
