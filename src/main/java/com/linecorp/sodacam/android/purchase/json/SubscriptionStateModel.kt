/*
 * Holds a subscription's activation flag, its product entries and its VIP segment names, and can
 * be parceled for Android or converted to JSON through SubscriptionStateModelJsonAdapter. The
 * Parcel layout is an int flag, a product count followed by each product's own parcel data, then a
 * string list, and createFromParcel reads it back in that exact sequence.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionStateModel(
  val activated: Boolean = false,
  @Json(name = "products") val productIds: List<SubscriptionStateProductModel> = emptyList(),
  @Json(name = "vipSegments") val vipSegments: List<String> = emptyList(),
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Parcel has no plain boolean write here, so the flag is stored as 1 or 0 and read back as any
    // nonzero int meaning true.
    parcel.writeInt(if (activated) 1 else 0)
    // The count is written first so the reader knows how many product entries follow; each entry
    // relies on SubscriptionStateProductModel reading exactly what its writeToParcel writes.
    parcel.writeInt(this.productIds.size)
    for (item in productIds) {
      item.writeToParcel(parcel, flags)
    }
    parcel.writeStringList(this.vipSegments)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object: Parcelable.Creator<SubscriptionStateModel> {
      override fun createFromParcel(`in`: Parcel): SubscriptionStateModel {
        return SubscriptionStateModel(
          `in`.readInt() != 0,
          mutableListOf<SubscriptionStateProductModel>().apply {
            // Reads the count written by writeToParcel; a count of 0 yields an empty list.
            val len = `in`.readInt()
            for (i in 0 until len) {
              add(SubscriptionStateProductModel.CREATOR.createFromParcel(`in`))
            }
          },
          `in`.createStringArrayList()!!
        )
      }

      override fun newArray(size: Int): Array<SubscriptionStateModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
