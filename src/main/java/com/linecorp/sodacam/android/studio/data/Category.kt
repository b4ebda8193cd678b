/*
 * Holds one feed category as read from JSON, with a default for every field, so a missing key
 * leaves an empty string or list, false or 0. The same object can cross an Android Parcel, but
 * only defaultCategory, id, templateIds, thumbnail and title are written and read back, in that
 * order. Other fields keep their defaults on the far side. The getters below are read-only views
 * over feedType, defaultCategory and fixedTemplateIdOrders.
 */
package com.linecorp.sodacam.android.studio.data

import android.os.Parcel
import android.os.Parcelable
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class Category(
        @JsonFieldOption(name = "defaultCategory")
        var defaultCategory: Boolean = false,

        @JsonFieldOption(name = "feedType")
        var feedType: String = "",

        @JsonFieldOption(name = "fixedTemplateIdOrders")
        var fixedTemplateIdOrders: List<FixedTemplateOrder> = emptyList(),

        @JsonFieldOption(name = "id")
        var id: Long = 0,

        @JsonFieldOption(name = "keywordPositions")
        val keywordPositions: List<Long> = emptyList(),

        @JsonFieldOption(name = "keywords")
        val keywords: List<Keyword> = emptyList(),

        @JsonFieldOption(name = "templateIds")
        var templateIds: MutableList<Long> = mutableListOf(),

        @JsonFieldOption(name = "thumbnail")
        var thumbnail: String = "",

        @JsonFieldOption(name = "title")
        var title: String = ""
) : Parcelable {

    /**
     * Rebuilds from a Parcel by starting from all defaults via this(), then reading the fields in
     * exactly the order writeToParcel wrote them; reordering either side would shift every later
     * value. templateIds is filled in place into the fresh mutable list.
     */
    constructor(parcel: Parcel) : this() {
        defaultCategory = parcel.readInt() > 0
        id = parcel.readLong()
        parcel.readList(templateIds, Long::class.java.classLoader)
        thumbnail = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
    }

    /**
     * True only when feedType is exactly "RANDOM"; the match is case-sensitive, so the empty
     * default gives false.
     */
    fun isRandom(): Boolean {
        return (@Suppress("SimplifyBooleanWithConstants") feedType == "RANDOM")
    }

    /**
     * True only for the category whose id is 10000.
     */
    fun isFeatured() = id == 10000L

    /** A random-order category: its list is reshuffled on each refresh (isRandom). */
    val isRandomOrder: Boolean
        get() = isRandom()

    /** The templates pinned at fixed places of a shuffled list. */
    val fixedTemplateOrders: List<FixedTemplateOrder>
        get() = fixedTemplateIdOrders

    /** The line under the category title; the category answer carries none, so it stays empty until set. */
    var subTitle: String? = ""

    /** Whether the feed opens on this category (defaultCategory). */
    val isDefault: Boolean
        get() = defaultCategory

    /**
     * The write order here is the contract for the Parcel constructor above, so a field added on
     * one side must be added at the same place on the other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (defaultCategory) 1 else 0)
        parcel.writeLong(id)
        parcel.writeList(templateIds)
        parcel.writeString(thumbnail)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                return Category(parcel)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
    }
}
