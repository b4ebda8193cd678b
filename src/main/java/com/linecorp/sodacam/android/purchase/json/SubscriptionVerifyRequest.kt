/*
 * Holds the receipt fields sent for verification. Its generated Moshi adapter turns it into JSON,
 * and it travels between Android components as a Parcelable whose writer and ParcelCreator must
 * agree on field order.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 영수증 검증을 위해 서버에 전달하해야 하는 항목들 정리
 *
 * 서버에 전달하는 변수 이름과 일치해야 함
 */
@JsonClass(generateAdapter = true)
data class SubscriptionVerifyRequest(
  val storeType: String = "GOOGLE",
  val packageName: String,
  val deviceId: String,
  val productId: String,
  val receiptToken: String,
  val prepareToken: String,
  val appsflyerId: String
) : Parcelable {
  override fun describeContents(): Int = 0

  /**
   * Writes all seven fields by position; createFromParcel reads them back in this same order, so
   * reordering either side swaps values.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.run {
      writeString(storeType)
      writeString(packageName)
      writeString(deviceId)
      writeString(productId)
      writeString(receiptToken)
      writeString(prepareToken)
      writeString(appsflyerId)
    }
  }

  class ParcelCreator : Parcelable.Creator<SubscriptionVerifyRequest> {
    /**
     * Every field comes from the parcel, storeType included, so its GOOGLE default is not applied
     * here; a null string read fails the !! check.
     */
    override fun createFromParcel(parcel: Parcel): SubscriptionVerifyRequest =
        SubscriptionVerifyRequest(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

    override fun newArray(size: Int): Array<SubscriptionVerifyRequest?> = arrayOfNulls(size)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
     * creator.
     */
    @JvmField
    val CREATOR : Parcelable.Creator<SubscriptionVerifyRequest> = ParcelCreator()
  }
}
