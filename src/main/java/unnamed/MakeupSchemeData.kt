/*
 * Holds one makeup choice: its type, content, style and sub-content key names, power, and
 * optionally a Makeup and content category. isEmptyScheme decides emptiness by whether the type is
 * a lip type, and hasNoContent and isCategoryOnly split empty schemes by category. Equality,
 * hashing and toString use only the type, the three key names and power.
 */
package unnamed

import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.Makeup

class MakeupSchemeData(val makeupType: MakeupType, val contentKeyName: String = "", val power: Float, val contentStyleKeyName: String = "", val subContentKeyName: String? = null, val makeup: Makeup = Makeup.None, val contentCategory: ContentCategory = ContentCategory.NONE) {

    /** The per-makeup schemes this data holds, for code that walks a scheme list: this one scheme. */
    val items: List<MakeupSchemeData>
        get() = listOf(this)

    /** No content, style or sub content named. */
    fun hasNoContent(): Boolean = isEmptyScheme && contentCategory == ContentCategory.NONE

    /** Only a content category named: the panel opens on it with nothing applied. */
    fun isCategoryOnly(): Boolean = isEmptyScheme && contentCategory != ContentCategory.NONE


    /**
     * Lip types count as empty only when all three key names are empty. Other types check only
     * contentKeyName. So a lip scheme with just a style key is not empty, while a non-lip scheme
     * with the same keys is.
     */
    val isEmptyScheme
        get() = if (LipMakeupType.hasKeyName(makeupType.getKeyName())) {
            // This is true when subContentKeyName is null or empty.
            contentKeyName.isEmpty() && contentStyleKeyName.isEmpty() && subContentKeyName?.isEmpty() != false
        } else {
            contentKeyName.isEmpty()
        }

    /**
     * makeup and contentCategory are not compared here, so two schemes that differ only in those
     * are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MakeupSchemeData) return false

        if (makeupType != other.makeupType) return false
        if (contentKeyName != other.contentKeyName) return false
        if (power.compareTo(other.power) != 0) return false
        if (contentStyleKeyName != other.contentStyleKeyName) return false
        if (subContentKeyName != other.subContentKeyName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = makeupType.hashCode()
        result = 31 * result + contentKeyName.hashCode()
        result = 31 * result + power.hashCode()
        result = 31 * result + contentStyleKeyName.hashCode()
        result = 31 * result + (subContentKeyName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MakeupSchemeData(makeupType=$makeupType, contentKeyName=$contentKeyName, power=$power, contentStyleKeyName=$contentStyleKeyName, subContentKeyName=$subContentKeyName)"
    }
}
