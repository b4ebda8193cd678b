/*
 * Carries one floating banner's settings (its targeting, its content and its display limits) and
 * writes them to and reads them from an Android Parcel by hand. writeToParcel and
 * FloatingBannerCreator.createFromParcel must handle the same fields in the same order. Each
 * nullable nested object is preceded by a 1/0 int flag so the reader knows whether to read it.
 * Enums travel as their names and are restored with valueOf, so a written name must match a
 * constant on the reading side.
 */
package com.fendezo.common.san.feature.floatingbanner

import android.os.Parcel
import android.os.Parcelable

import com.fendezo.common.san.feature.common.SanFileModel
import com.fendezo.common.san.feature.floatingbanner.model.BannerContentModel
import com.fendezo.common.san.feature.popup.model.DisplayClearType
import com.fendezo.common.san.feature.popup.model.SanVipTargetType

data class FloatingBannerModel(
    val id: String,
    val displayPosition: String,
    val priority: Int = 0,
    val popupFiles: List<SanFileModel>? = null,
    val vipSegmentTags: List<String> = emptyList(),
    val bannerContent: BannerContentModel? = null,

    val countDownTime: Long = 0,
    val vipTargetType: SanVipTargetType = SanVipTargetType.ALL,
    val displayGap: Long = 0L,
    val displayClear: DisplayClearType = DisplayClearType.DISPLAY_COUNT,
    val displayClearCount: Int = 0,

    var isCleared: Boolean = false
): Parcelable {
    companion object {

        /**
         * This is a sentinel with id "none" and an empty position. isEmpty compares against it
         * with data-class equality, so every other field, including the mutable isCleared, must
         * still hold its default for a model to count as empty.
         */
        val empty = FloatingBannerModel("none", "")
        @JvmField
        val CREATOR = FloatingBannerCreator()
    }

    val isEmpty: Boolean
        get() = this == empty

    class FloatingBannerCreator : Parcelable.Creator<FloatingBannerModel> {
        override fun createFromParcel(parcel: Parcel): FloatingBannerModel {
            return FloatingBannerModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                when (parcel.readInt() != 0) {
                    true -> {
                        val size = parcel.readInt()
                        val list = ArrayList<SanFileModel>(size)

                        for (i in 0 until size) {
                            list.add(SanFileModel.CREATOR.createFromParcel(parcel))
                        }

                        list
                    }

                    false -> null
                },
                parcel.createStringArrayList()!!,
                when (parcel.readInt() != 0) {
                    true -> BannerContentModel.CREATOR.createFromParcel(parcel)
                    false -> null
                },
                parcel.readLong(),
                SanVipTargetType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                DisplayClearType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FloatingBannerModel?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(displayPosition)
        dest.writeInt(priority)
        // This must mirror createFromParcel field for field. For example, a null popupFiles writes
        // just 0, while a two-item list writes 1, then 2, then both files.
        when (this.popupFiles != null) {
            true -> {
                dest.writeInt(1)
                dest.writeInt(popupFiles!!.size)
                popupFiles.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
            false -> {
                dest.writeInt(0)
            }
        }

        dest.writeStringList(vipSegmentTags)

        when (bannerContent != null) {
            true -> {
                dest.writeInt(1)
                bannerContent!!.writeToParcel(dest, flags)
            }
            false -> {
                dest.writeInt(0)
            }
        }

        dest.writeLong(countDownTime)
        dest.writeString(vipTargetType.name)
        dest.writeLong(displayGap)
        dest.writeString(displayClear.name)
        dest.writeInt(displayClearCount)
        dest.writeInt(if (isCleared) 1 else 0)
    }
}
