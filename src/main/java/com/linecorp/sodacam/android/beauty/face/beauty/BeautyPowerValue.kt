/*
 * Holds one beauty effect's power as three floats, one for the whole face and one for each side,
 * and carries them through a Parcel. Values come from the primary constructor, from a
 * BeautyPowerSource, or from the parceled form. getValue and setValue pick the field by
 * PartialOption, and isUsingPartial and hasValue test which fields are non-zero.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import android.os.Parcel
import android.os.Parcelable

import unnamed.BeautyPowerSource

data class BeautyPowerValue(
    var all: Float = 0.0f,
    var left: Float = 0.0f,
    var right: Float = 0.0f
) : Parcelable {

    /**
     * When isFullDuplex is true, subtracts 1.0 from each source power (allPower 1.5 gives all
     * 0.5); otherwise the powers are copied unchanged.
     */
    constructor(
        partialOptionValue: BeautyPowerSource,
        isFullDuplex: Boolean = false
    ) : this(
        partialOptionValue.allPower() - (if (isFullDuplex) 1.0f else 0.0f),
        partialOptionValue.leftPower() - (if (isFullDuplex) 1.0f else 0.0f),
        partialOptionValue.rightPower() - (if (isFullDuplex) 1.0f else 0.0f)
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all, left and right in this order, and createFromParcel reads them back in the same
     * order into the positional constructor, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(all)
        dest.writeFloat(left)
        dest.writeFloat(right)
    }

    fun getValue(option: PartialOption): Float {
        return when (option) {
            PartialOption.ALL -> all
            PartialOption.LEFT -> left
            PartialOption.RIGHT -> right
        }
    }

    /**
     * A null option writes all, the same as ALL.
     */
    fun setValue(value: Float, option: PartialOption? = null) {
        when (option) {
            PartialOption.ALL -> all = value
            PartialOption.LEFT -> left = value
            PartialOption.RIGHT -> right = value
            null -> all = value
        }
    }

    /**
     * True only when the whole-face value is zero and at least one side is non-zero, so (0, 0.3,
     * 0) is partial but (0.2, 0.3, 0) is not.
     */
    fun isUsingPartial(): Boolean {
        return all == 0.0f && (left != 0.0f || right != 0.0f)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BeautyPowerValue> {
            override fun createFromParcel(parcel: Parcel): BeautyPowerValue {
                return BeautyPowerValue(
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<BeautyPowerValue?> {
                return arrayOfNulls(size)
            }
        }

        val NONE = BeautyPowerValue()
    }

    fun hasValue(): Boolean {
        return all != 0.0f || left != 0.0f || right != 0.0f
    }
}
