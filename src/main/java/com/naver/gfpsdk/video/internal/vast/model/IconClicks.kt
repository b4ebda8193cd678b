/*
 * Builds icon click data from VAST XML and carries it across Android Parcels.
 * createFromXmlPullParser hands parseElements one handler per child element name, keeping a single
 * click-through URL and gathering tracking URLs in document order. writeToParcel and
 * ParcelCreator.createFromParcel must handle the same two fields in the same order.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser

/**
 * 아이콘 클릭 스루와 클릭 추적 정보를 담고 있습니다.
 *
 * @property iconClickThrough 아이콘 클릭 시 이동할 URL
 * @property iconClickTrackings 아이콘 클릭 추적 이벤트 URL 리스트
 */
@Keep
data class IconClicks(
    val iconClickThrough: String?,
    val iconClickTrackings: List<String>
) : Parcelable {
    companion object : XmlUnmarshallable<IconClicks> {
        @JvmField
        val CREATOR: Parcelable.Creator<IconClicks> = ParcelCreator()

        //region ELEMENT LITERALS
        private const val ELEM_ICON_CLICK_THROUGH = "IconClickThrough"
        private const val ELEM_ICON_CLICK_TRACKING = "IconClickTracking"
        //endregion

        @JvmStatic
        override fun createFromXmlPullParser(xpp: XmlPullParser): IconClicks {
            var iconClickThrough: String? = null
            val iconClickTrackings = mutableListOf<String>()

            // If IconClickThrough appears twice, the later value replaces the earlier one, while
            // each IconClickTracking is appended, so duplicates are kept.
            parseElements(
                xpp,
                ELEM_ICON_CLICK_THROUGH to { iconClickThrough = getContent(xpp) },
                ELEM_ICON_CLICK_TRACKING to { iconClickTrackings.add(getContent(xpp)) }
            )

            return IconClicks(iconClickThrough, iconClickTrackings)
        }

        class ParcelCreator : Parcelable.Creator<IconClicks> {
            override fun createFromParcel(source: Parcel): IconClicks {
                // Reads the string first and then the list, matching writeToParcel; the non-null
                // list property guarantees a list was written, which the !! depends on.
                return IconClicks(
                    source.readString(),
                    source.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<IconClicks?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iconClickThrough)
        // Any change to this order must also be made in createFromParcel.
        dest.writeStringList(iconClickTrackings)
    }
}
