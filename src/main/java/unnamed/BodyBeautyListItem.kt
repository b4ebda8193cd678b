/*
 * Holds one entry of the body-beauty list, which is its type plus selected, new and default flags;
 * equality and hashing cover all four fields, so two items of the same type that differ in any
 * flag are unequal.
 */
package unnamed

import com.linecorp.sodacam.android.edit.body.BodyBeautyType

class BodyBeautyListItem(
    val bodyBeautyType: BodyBeautyType,
    /** selected or not  */
     val isSelected: Boolean,
    /** new effect */
    private val isNew: Boolean,
    /** default effect */
    val isDefault: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyBeautyListItem) return false
        if (bodyBeautyType != other.bodyBeautyType) return false
        if (isSelected != other.isSelected) return false
        if (isNew != other.isNew) return false
        if (isDefault != other.isDefault) return false
        return true
    }

    /**
     * Folds the same four fields that equals compares, in declaration order, with the usual 31
     * multiplier, so items that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = bodyBeautyType.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + isNew.hashCode()
        result = 31 * result + isDefault.hashCode()
        return result
    }

    override fun toString(): String {
        return "BodyBeautyListItem(bodyBeautyType=$bodyBeautyType, selected=$isSelected, isNew=$isNew, isDefault=$isDefault)"
    }
}
