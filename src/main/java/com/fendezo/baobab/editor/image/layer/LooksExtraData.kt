/*
 * Stores the settings of a looks layer, including per-key progress values and enabled flags, for
 * JSON through its adapter and for Android Parcels. The Parcel constructor and writeToParcel must
 * mirror each other field by field. Each map travels as a count followed by key/value pairs.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class LooksExtraData() : OriginFeatureExtraData() {
  /**
   * A freshly constructed object, and any JSON without a layerType key, carries the LOOKS argument
   * of CommandPushDetailType as its layerType.
   */
  private val defaultLayerType = CommandPushDetailType.LOOKS.arg

  @JsonFieldOption(name = "categoryId")
  var categoryId = 0L

  @JsonFieldOption(name = "contentId")
  var contentId = 0L

  @JsonFieldOption(name = "enabled")
  var enabled: MutableMap<String, Boolean> = LinkedHashMap()

  override var isVip: Boolean = false

  @JsonFieldOption(name = "layerType")
  var layerType = defaultLayerType

  @JsonFieldOption(name = "progress")
  var progress: MutableMap<String, Int> = LinkedHashMap()

  @JsonFieldOption(name = "usedContents")
  var usedContents: LongArray? = null

  /**
   * Reads must follow writeToParcel's order exactly: layerType, isVip, contentId, categoryId,
   * progress pairs, enabled pairs, usedContents, menuFrom.
   */
  constructor(parcel: Parcel) : this() {
    // A null string from the parcel becomes empty rather than falling back to defaultLayerType.
    layerType = parcel.readString() ?: ""
    isVip = parcel.readInt() == 1
    contentId = parcel.readLong()
    categoryId = parcel.readLong()
    // Worked example: a count of 2 followed by ("a",3) and (null,5) leaves progress holding only
    // a=3. The null-keyed pair is still read so that later fields stay aligned.
    val pairs = parcel.readInt()
    (0 until pairs).forEach {
      val key = parcel.readString()
      val value = parcel.readInt()

      if (key != null)
        progress[key] = value
    }
    val enabledPairs = parcel.readInt()
    (0 until enabledPairs).forEach {
      val key = parcel.readString()
      val value = parcel.readInt()
      if (key != null)
        // Booleans travel as ints, and only 1 reads back as true.
        enabled[key] = value == 1
    }
    usedContents = parcel.createLongArray()
    menuFrom = parcel.readInt()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(layerType)
    parcel.writeInt(if (isVip) 1 else 0)
    parcel.writeLong(contentId)
    parcel.writeLong(categoryId)
    parcel.writeInt(progress.size)
    progress.forEach {
      parcel.writeString(it.key)
      parcel.writeInt(it.value)
    }
    parcel.writeInt(enabled.size)
    enabled.forEach {
      parcel.writeString(it.key)
      parcel.writeInt(if (it.value) 1 else 0)
    }
    parcel.writeLongArray(usedContents)
    parcel.writeInt(menuFrom)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LooksExtraData> {
    override fun createFromParcel(parcel: Parcel): LooksExtraData {
      return LooksExtraData(parcel)
    }

    override fun newArray(size: Int): Array<LooksExtraData?> {
      return arrayOfNulls(size)
    }
  }
}
