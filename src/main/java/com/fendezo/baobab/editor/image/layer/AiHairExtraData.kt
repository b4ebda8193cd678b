/*
 * Holds the settings of an AI hair layer: its layer type, category and content ids, an intensity
 * and the content ids used. The setter functions give the hair screen one-call ways to fill these
 * fields. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them, so any new field must be added to both at the same position.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable

import com.linecorp.kuru.layer.CommandPushDetailType

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class AiHairExtraData : OriginFeatureExtraData, Parcelable {
    override var isVip: Boolean = false

    /**
     * This must come before layerType, whose initializer reads it.
     */
    private val defaultLayerType: String = CommandPushDetailType.AIHAIR.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    @JsonFieldOption(name = "categoryId")
    var categoryId: Long = -1L

    @JsonFieldOption(name = "contentId")
    var contentId: Long = -1L

    @JsonFieldOption(name = "intensity")
    var intensity: Float = 0f

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    constructor() : super()

    /* The AI hair screen's setters (it fills the snapshot's data through these). */

    @JvmName("applyCategoryId")
    fun setCategoryId(id: Long) {
        // setCategoryId would clash with the JVM setter that the categoryId property already has,
        // so JvmName gives it a different JVM name.
        categoryId = id
    }

    /** The hair style applied. */
    fun setOptionId(id: Long) {
        contentId = id
    }

    /**
     * The value is stored as given, with no range check.
     */
    fun setStrength(strength: Float) {
        intensity = strength
    }

    /**
     * The caller's array is kept by reference, so later changes to it show up here.
     */
    fun setContentIds(ids: LongArray) {
        usedContents = ids
    }

    constructor(parcel: Parcel) : this() {
        // A null string reads back as "".
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        categoryId = parcel.readLong()
        // Unlike the filter's progress, intensity is never null, so any float, including
        // negatives, round-trips unchanged.
        intensity = parcel.readFloat()
        usedContents = parcel.createLongArray()
        // menuFrom is the inherited field and is read last, matching writeToParcel.
        menuFrom = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(layerType)
        writeInt(if (isVip) 1 else 0)
        writeLong(contentId)
        writeLong(categoryId)
        writeFloat(intensity)
        writeLongArray(usedContents)
        writeInt(menuFrom)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AiHairExtraData> {
        override fun createFromParcel(parcel: Parcel) = AiHairExtraData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AiHairExtraData>(size)
    }
}
