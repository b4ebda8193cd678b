/*
 * Holds settings for a layout layer and supports two formats: JSON, through the JsonFieldOption
 * names, and Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Nullable numbers are flattened to 0 on write and turned back into
 * null on read. isVip is backed by the private enabled flag, and the CREATOR companion rebuilds
 * instances from a Parcel.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import com.linecorp.kuru.layer.CommandPushDetailType

import java.util.Arrays

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class LayoutExtraData : OriginFeatureExtraData, Parcelable {

    @JsonFieldOption(name = "layerType")
    var layerType: String = CommandPushDetailType.LAYOUT.arg

    /**
     * Snapshot of layerType taken at construction, before any later assignment, so it keeps the
     * initial value.
     */
    private val defaultLayerType: String = layerType

    private var enabled = false

    @JsonFieldOption(name = "borderColor")
    var borderColor: Int? = null
    @JsonFieldOption(name = "borderWidth")
    var borderWidth: Float? = null
    @JsonFieldOption(name = "contentOid")
    var contentOid: String? = null
    @JsonFieldOption(name = "imageCount")
    var imageCount: Int? = null
    @JsonFieldOption(name = "width")
    var width: Int? = null
    @JsonFieldOption(name = "height")
    var height: Int? = null
    @JsonFieldOption(name = "rects")
    var rects: Array<LayoutRectF>? = null

    constructor() : super()

    /**
     * Each read must match the write at the same position in writeToParcel; adding or moving a
     * field means changing both methods identically.
     */
    constructor(parcel: Parcel) : this() {
        // A null string read here becomes "" rather than the LAYOUT default.
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        // The 0 written for null is read back as null, so an actual 0 also returns as null; the
        // same holds for the other takeIf reads.
        borderColor = parcel.readInt().takeIf { it != 0 }
        borderWidth = parcel.readFloat().takeIf { it != 0f }
        contentOid = parcel.readString()
        imageCount = parcel.readInt().takeIf { it != 0 }
        width = parcel.readInt().takeIf { it != 0 }
        height = parcel.readInt().takeIf { it != 0 }
        // On API 33 and later, the typed overload returns Array<LayoutRectF> directly.
        rects = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelableArray(LayoutRectF::class.java.classLoader, LayoutRectF::class.java)
        } else {
            // older platforms return a plain Parcelable[], so copy it into a typed array
            @Suppress("DEPRECATION")
            parcel.readParcelableArray(LayoutRectF::class.java.classLoader)
                    ?.let { Arrays.copyOf(it, it.size, Array<LayoutRectF>::class.java) }
        }
        menuFrom = parcel.readInt()
    }

    /**
     * Reads and writes go to the private enabled field, which starts false.
     */
    override var isVip: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeInt(borderColor ?: 0)
        parcel.writeFloat(borderWidth ?: 0f)
        parcel.writeString(contentOid)
        parcel.writeInt(imageCount ?: 0)
        parcel.writeInt(width ?: 0)
        parcel.writeInt(height ?: 0)
        // flags are passed on to each LayoutRectF; a null rects array is written and read back as
        // null.
        parcel.writeParcelableArray(rects, flags)
        parcel.writeInt(menuFrom)
    }

    /**
     * Parcelable looks for a static CREATOR field, and naming the companion CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<LayoutExtraData> {
        override fun createFromParcel(parcel: Parcel): LayoutExtraData {
            return LayoutExtraData(parcel)
        }

        override fun newArray(size: Int): Array<LayoutExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
