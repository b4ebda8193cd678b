/*
 * Carries the fields of a subscription restore request and lets Android pass it between components
 * as a Parcel, while the JsonClass annotation lets Moshi use SubscriptionRestoreRequestJsonAdapter
 * for JSON. writeToParcel and CREATOR have to keep the same six-string order, because the values
 * are read back by position only.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionRestoreRequest(
  // PlayStore: GOOGLE
  val storeType: String = "GOOGLE",
  val packageName: String,
  val deviceId: String,
  val productId: String,
  val receiptToken: String,
  val appsflyerId: String,
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The write order must match the read order in createFromParcel; swapping two lines would
   * silently swap fields when the object is rebuilt.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(this.storeType)
    parcel.writeString(this.packageName)
    parcel.writeString(this.deviceId)
    parcel.writeString(this.productId)
    parcel.writeString(this.receiptToken)
    parcel.writeString(this.appsflyerId)
  }

  companion object {
    @JvmField
    val CREATOR = object: Parcelable.Creator<SubscriptionRestoreRequest> {
      override fun createFromParcel(`in`: Parcel): SubscriptionRestoreRequest {
        return SubscriptionRestoreRequest(
          `in`.readString()!!,
          `in`.readString()!!,
          `in`.readString()!!,
          `in`.readString()!!,
          `in`.readString()!!,
          `in`.readString()!!)
      }

      override fun newArray(size: Int): Array<SubscriptionRestoreRequest?> {
        return arrayOfNulls(size)
      }
    }
  }
}
