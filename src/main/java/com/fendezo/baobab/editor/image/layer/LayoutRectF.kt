/*
 * Holds one rectangle as four immutable floats that can travel as JSON through its own adapter and
 * across Android Parcels.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class LayoutRectF(
    @JsonFieldOption(name = "left")
    val left: Float,
    @JsonFieldOption(name = "top")
    val top: Float,
    @JsonFieldOption(name = "right")
    val right: Float,
    @JsonFieldOption(name = "bottom")
    val bottom: Float
) : Parcelable {
  /**
   * Reads the floats in the same left, top, right, bottom order that writeToParcel writes them.
   * Reordering either side would silently swap coordinates.
   */
  constructor(parcel: Parcel) : this(
      parcel.readFloat(),
      parcel.readFloat(),
      parcel.readFloat(),
      parcel.readFloat()) {

  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeFloat(left)
    parcel.writeFloat(top)
    parcel.writeFloat(right)
    parcel.writeFloat(bottom)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<LayoutRectF> {
      override fun createFromParcel(parcel: Parcel): LayoutRectF {
        return LayoutRectF(parcel)
      }

      override fun newArray(size: Int): Array<LayoutRectF?> {
        return arrayOfNulls(size)
      }
    }
  }
}
