/*
 * Lists the body edit items. Each pairs a kuruValue and a keyName with icon and label resources,
 * VIP flags and a value range. The six items with min -1 also have positive set to false and
 * report isFullDuplex; the rest keep the 0..1 default. The companion groups items into fixed lists
 * and converts a keyName, or an item, into a BodyBeautyType or into the EPBodyItem that shares
 * that keyName.
 */
package com.linecorp.sodacam.android.edit.body

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import com.fendezo.soda.android.R

/**
 * Declaration order sets the order of entries and of lookups. It does not follow kuruValue:
 * WAIST_RATIO (6) comes before SHOULDER_RATIO (5).
 */
enum class BodyBeautyType(
    internal val kuruValue: Int = -1,
    val keyName: String = "",
    val tagKey: String = "",
    @DrawableRes val thumbResId: Int = 0,
    @StringRes val nameResId: Int = 0,
    val isVip: Boolean = false,
    val isVideoVip: Boolean = false,
    internal val min: Float = 0f,
    internal val max: Float = 1f,
    internal val positive: Boolean = true,
    val isVideoOnly: Boolean = false,
) {
    /**
     * Has kuruValue -1 and no range override, and is also the fallback result of findByKeyName.
     */
    ALL_RATIO(
        kuruValue = -1,
        keyName = "allbody",
        thumbResId = R.drawable.edit_body_all,
        nameResId = R.string.edit_body_all
    ),


    WHOLE_RATIO(
        kuruValue = 3,
        keyName = "slim",
        thumbResId = R.drawable.edit_body_slim,
        nameResId = R.string.edit_body_slim,
        min = -1f,
        positive = false
    ),
    HEAD_RATIO(
        kuruValue = 4,
        keyName = "head",
        thumbResId = R.drawable.edit_body_head,
        nameResId = R.string.edit_body_head,
        min = -1f,
        positive = false
    ),


    /**
     * WAIST_RATIO and LEG_RATIO are the only entries with isVideoOnly set, and both are also video
     * VIP.
     */
    WAIST_RATIO(
        kuruValue = 6,
        keyName = "waist",
        thumbResId = R.drawable.edit_body_waist,
        nameResId = R.string.edit_body_waist,
        isVideoVip = true,
        isVideoOnly = true
    ),

    SHOULDER_RATIO(
        kuruValue = 5,
        keyName = "shoulder",
        thumbResId = R.drawable.edit_body_shoulder,
        nameResId = R.string.edit_body_shoulder,
        min = -1f,
        positive = false
    ),
    /**
     * tagKey is set only on the VIP items; the others keep an empty tagKey.
     */
    SQUARE_SHOULDER(
        kuruValue = 12,
        keyName = "squareshoulder",
        tagKey = "edit_body_square_shoulder",
        thumbResId = R.drawable.edit_body_square_shoulder,
        nameResId = R.string.edit_body_square_shoulder,
        isVip = true,
        isVideoVip = true
    ),
    LONG_LEG_RATIO(
        kuruValue = 9,
        keyName = "longleg",
        thumbResId = R.drawable.edit_body_longleg,
        nameResId = R.string.edit_body_longleg
    ),
    LEG_RATIO(
        kuruValue = 8,
        keyName = "leg",
        thumbResId = R.drawable.edit_body_leg,
        nameResId = R.string.edit_body_leg,
        min = -1f,
        positive = false,
        isVideoVip = true,
        isVideoOnly = true
    ),


    HIP_RATIO(
        kuruValue = 7,
        keyName = "pelvis",
        thumbResId = R.drawable.edit_body_pelvis,
        nameResId = R.string.edit_body_pelvis,
        min = -1f,
        positive = false
    ),
    ARM(
        kuruValue = 13,
        keyName = "arm",
        tagKey = "edit_body_arm",
        thumbResId = R.drawable.edit_body_arm,
        nameResId = R.string.edit_body_arm,
        isVip = true,
        isVideoVip = true,
        min = -1f,
        positive = false
    ),

    NECK(
        kuruValue = 10,
        keyName = "neck",
        tagKey = "edit_body_neck",
        thumbResId = R.drawable.edit_body_neck,
        nameResId = R.string.edit_body_neck,
        isVip = true,
        isVideoVip = true
    ),
    CHEST(
        kuruValue = 11,
        keyName = "chest",
        tagKey = "edit_body_chest",
        thumbResId = R.drawable.edit_body_chest,
        nameResId = R.string.edit_body_chest,
        isVip = true,
        isVideoVip = true
    );

    /**
     * True for any entry whose min is not 0. Here that means the six entries with min -1, whose
     * range is -1..1.
     */
    val isFullDuplex: Boolean
        get() = min != 0f

    companion object {
        private val POSITIVE_ALL_ITEM = arrayListOf(
            LONG_LEG_RATIO
        )

        private val NEGATIVE_ALL_ITEM = arrayListOf(
            WHOLE_RATIO, HEAD_RATIO,
        )

        private val DOUBLE_VALUE_ITEM = arrayListOf(
            WAIST_RATIO, HIP_RATIO
        )


        /**
         * Built from the two lists above, so it must stay declared after them. Its order is
         * LONG_LEG_RATIO, WHOLE_RATIO, HEAD_RATIO.
         */
        private val ALL_ITEM_LIST = arrayListOf<BodyBeautyType>().apply {
            POSITIVE_ALL_ITEM.forEach { add(it) }
            NEGATIVE_ALL_ITEM.forEach { add(it) }
        }

        /**
         * These getters hand out the shared mutable lists themselves, not copies, so any change a
         * caller makes affects every later caller.
         */
        fun getPositiveItems() = POSITIVE_ALL_ITEM

        fun getAllItems() = ALL_ITEM_LIST

        fun getDoubleValueItems() = DOUBLE_VALUE_ITEM

        /** The types whose value is doubled before it goes to the engine. */
        fun doubledTypes(): List<BodyBeautyType> = DOUBLE_VALUE_ITEM

        /** The types that ALL_RATIO sets together. */
        fun ratioTypes(): List<BodyBeautyType> = ALL_ITEM_LIST

        /** Of the ratio types, those that ALL_RATIO moves with its own sign (the others opposite). */
        fun positiveRatioTypes(): List<BodyBeautyType> = POSITIVE_ALL_ITEM

        /**
         * These aliases delegate to findByKeyName and toEpItem and give the same results.
         */
        fun fromKeyName(keyName: String): BodyBeautyType = findByKeyName(keyName)

        fun toEPBodyItem(item: BodyBeautyType): EPBodyItem = toEpItem(item)

        /**
         * Searches linearly in declaration order; an unknown or empty key returns ALL_RATIO. For
         * example, "pelvis" gives HIP_RATIO, but "hip" gives ALL_RATIO.
         */
        fun findByKeyName(keyName: String): BodyBeautyType {
            val type = BodyBeautyType.entries.find { it.keyName == keyName } ?: ALL_RATIO
            return type
        }

        /**
         * Matches on keyName, so an item with no same-named EPBodyItem maps to EPBodyItem.NONE.
         */
        fun toEpItem(item: BodyBeautyType): EPBodyItem {
            return EPBodyItem.entries.firstOrNull { it.keyName == item.keyName } ?: EPBodyItem.NONE
        }
    }
}
