/*
 * Carries a feature's subscription position, extra path and tooltip position as an immutable
 * Parcelable value for click logging. The two pairs of alias getters only read subp and extraPath
 * back. In the parcel, each nullable enum is written as an int flag (1 present, 0 absent) followed
 * by its constant name when present, with extraPath between the two. The CREATOR reads back in
 * that exact order. Equality and hashing cover all three fields.
 */
package com.linecorp.sodacam.android.ep.nclick.info

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer

class SubscriptionFeatureNClickInfo(
    val subp: PurchaseNclicks.SubscriptionPosition? = null,
    val extraPath: String = "",
    val tooltipPosition: VipTooltipLayer.Position? = null
) : Parcelable {

    /** The subscription position, as the editor's click events read it. */
    val position: PurchaseNclicks.SubscriptionPosition? get() = subp
    /**
     * Returns the same subp as position.
     */
    val vipPosition: PurchaseNclicks.SubscriptionPosition? get() = subp

    /** The feature's parameter string, sent as the extra path of one click log. */
    val params: String get() = extraPath
    val paramForOneNClick: String get() = extraPath

    override fun describeContents() = 0

    /**
     * The write order of flag, name, extraPath, flag and name must match createFromParcel, or the
     * fields are read out of step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        subp?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
        dest.writeString(extraPath)
        tooltipPosition?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionFeatureNClickInfo) return false

        return subp == other.subp
                && extraPath == other.extraPath
                && tooltipPosition == other.tooltipPosition
    }

    override fun hashCode(): Int {
        var result = subp?.hashCode() ?: 0
        // Folds the fields with the multiplier 31; a null enum contributes 0, matching equals.
        result = 31 * result + extraPath.hashCode()
        result = 31 * result + (tooltipPosition?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "SubscriptionFeatureNClickInfo(subp=$subp, extraPath=$extraPath, tooltipPosition=$tooltipPosition)"

    companion object {
        /**
         * One shared instance built from all constructor defaults.
         */
        private val DEFAULT = SubscriptionFeatureNClickInfo()

        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionFeatureNClickInfo> {
            // takeIf reads the flag int first, and only a nonzero flag leads to reading a name;
            // valueOf throws IllegalArgumentException for a name that is not a constant, and !!
            // throws on a null string.
            override fun createFromParcel(parcel: Parcel) = SubscriptionFeatureNClickInfo(
                subp = parcel.takeIf { parcel.readInt() != 0 }?.let { PurchaseNclicks.SubscriptionPosition.valueOf(it.readString()!!) },
                extraPath = parcel.readString()!!,
                tooltipPosition =  parcel.takeIf { parcel.readInt() != 0 }?.let { VipTooltipLayer.Position.valueOf(it.readString()!!) }
            )

            override fun newArray(size: Int) = arrayOfNulls<SubscriptionFeatureNClickInfo?>(size)
        }

        /**
         * getDefault and getEmpty return the identical object, so callers can compare them with
         * ===.
         */
        @JvmStatic
        fun getDefault(): SubscriptionFeatureNClickInfo = DEFAULT

        /** The info of a feature that reports no subscription: the same shared instance. */
        @JvmStatic
        fun getEmpty(): SubscriptionFeatureNClickInfo = DEFAULT
    }
}
