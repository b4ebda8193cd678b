/*
 * Holds the settings of a cutout layer and can be serialised to JSON through a generated Moshi
 * adapter or passed between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must read and write the same fields in the same order: layerType, isVip,
 * shapeCutIndex, contentId, size, direction, distance, strokeColor, menuFrom, then the cutout
 * list.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable

import com.linecorp.kuru.layer.CommandPushDetailType

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class CutoutExtraData() : OriginFeatureExtraData(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: ParcelCreator = ParcelCreator()

        private const val KEY_LAYER_TYPE = "layerType"
        private const val KEY_SHAPE_CUT_INDEX = "shapeCutIndex"
        private const val KEY_CONTENT_ID = "contentId"
        private const val KEY_CUTOUT = "cutout"
        private const val KEY_SIZE = "size"
        private const val KEY_DIRECTION = "direction"
        private const val KEY_DISTANCE = "distance"
        private const val KEY_STROKE_COLOR = "strokeColor"

        class ParcelCreator : Parcelable.Creator<CutoutExtraData> {
            override fun createFromParcel(parcel: Parcel) = CutoutExtraData(parcel)
            override fun newArray(size: Int): Array<CutoutExtraData?> = arrayOfNulls(size)
        }
    }

    /**
     * Delegating to this() runs every property initializer first, so the values read here
     * overwrite those defaults rather than being overwritten by them.
     */
    constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes an empty layerType instead of the class default.
        layerType = parcel.readString() ?: ""
        // isVip travels as an int: 1 means true and any other value means false.
        isVip = parcel.readInt() == 1
        shapeCutIndex = parcel.readInt()
        contentId = parcel.readInt()
        size = parcel.readFloat()
        direction = parcel.readFloat()
        distance = parcel.readFloat()
        strokeColor = parcel.readInt()
        menuFrom = parcel.readInt()

        with(ArrayList<String>()) {
            parcel.readStringList(this)
            cutout = this
        }
    }
    private val defaultLayerType = CommandPushDetailType.CUTOUT.arg

    @JsonFieldOption(name = KEY_LAYER_TYPE)
    var layerType: String = defaultLayerType

    override var isVip = false

    @JsonFieldOption(name = KEY_SHAPE_CUT_INDEX)
    var shapeCutIndex: Int = -1

    @JsonFieldOption(name = KEY_CONTENT_ID)
    var contentId: Int = -1

    @JsonFieldOption(name = KEY_CUTOUT)
    var cutout: List<String> = ArrayList()

    @JsonFieldOption(name = KEY_SIZE)
    var size: Float = 0f

    @JsonFieldOption(name = KEY_DIRECTION)
    var direction: Float = 0f

    @JsonFieldOption(name = KEY_DISTANCE)
    var distance: Float = 0f

    @JsonFieldOption(name = KEY_STROKE_COLOR)
    var strokeColor: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        // Written as 1 or 0 to match the check in the parcel constructor.
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeInt(shapeCutIndex)
        parcel.writeInt(contentId)
        parcel.writeFloat(size)
        parcel.writeFloat(direction)
        parcel.writeFloat(distance)
        parcel.writeInt(strokeColor)
        parcel.writeInt(menuFrom)
        // Written last because the parcel constructor reads it last, into a new ArrayList.
        parcel.writeStringList(cutout)
    }
}
