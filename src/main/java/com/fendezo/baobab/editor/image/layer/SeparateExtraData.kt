/*
 * Holds the settings of a separated layer and copies them to JSON through its annotated fields and
 * to an Android Parcel. The parcel constructor reads values in exactly the order writeToParcel
 * writes them. Any field added to one must therefore go at the same position in the other. CREATOR
 * rebuilds instances through that constructor.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as JsonModel

@JsonModel(generateAdapter = true)
class SeparateExtraData() : OriginFeatureExtraData() {

    /**
     * Defaults to true, unlike the false used by ScripStampExtraData.
     */
    override var isVip: Boolean = true
    val defaultLayerType = CommandPushDetailType.SEPARATE.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType
    @JsonFieldOption(name = "direction")
    var direction: Int = -1
    @JsonFieldOption(name = "size")
    var size = 0f
    @JsonFieldOption(name = "distance")
    var distance = 0f
    var strokeWidth = 0f
    @JsonFieldOption(name = "strokeColor")
    var strokeColor = 0
    @JsonFieldOption(name = "contentId")
    var contentId: MutableList<String> = arrayListOf()
    @JsonFieldOption(name = "cutout")
    var cutout = false
    /**
     * Whether the separated layer stands behind the subject; kept in the JSON form only (the
     * parcel form does not carry it).
     */
    @JsonFieldOption(name = "byBehindSubject")
    var byBehindSubject = false

    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes empty, not defaultLayerType.
        layerType = parcel.readString() ?: ""
        // Booleans travel as ints: 1 means true and any other value false.
        isVip = parcel.readInt() == 1
        direction = parcel.readInt()
        size = parcel.readFloat()
        distance = parcel.readFloat()
        strokeWidth = parcel.readFloat()
        strokeColor = parcel.readInt()
        // The list is read into a fresh ArrayList and appended; since contentId starts empty after
        // this(), the result is just the parceled list.
        contentId.addAll(ArrayList<String>().also(parcel::readStringList))
        cutout = parcel.readInt() == 1
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(layerType)
            writeInt(if(isVip) 1 else 0)
            writeInt(direction)
            writeFloat(size)
            writeFloat(distance)
            writeFloat(strokeWidth)
            writeInt(strokeColor)
            writeStringList(contentId)
            writeInt(if(cutout) 1 else 0)
        }
    }



    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SeparateExtraData> {
            override fun createFromParcel(parcel: Parcel): SeparateExtraData {
                return SeparateExtraData(parcel)
            }

            override fun newArray(size: Int): Array<SeparateExtraData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
