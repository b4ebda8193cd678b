/*
 * Models a VAST Category element as an optional authority attribute plus its text as categoryCode,
 * created from an XmlPullParser on that element or restored from a Parcel. Parsing and the CREATOR
 * that Android uses for unparceling both live in the companion, and the parcel carries exactly two
 * strings in fixed order.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

/**
 * <!ATTLIST Category
 * authority CDATA #IMPLIED
 * >
 */
@Keep
data class Category(val authority: String?, val categoryCode: String?) :
    Parcelable {
    companion object : XmlUnmarshallable<Category> {
        private const val ATTR_AUTHORITY = "authority"

        @JvmField
        val CREATOR: Parcelable.Creator<Category> = CategoryCreator()

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser) = Category(
            getStringAttributeValue(xpp, ATTR_AUTHORITY),
            getContent(xpp)
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order must mirror CategoryCreator, which reads authority first and categoryCode second.
        parcel.writeString(authority)
        parcel.writeString(categoryCode)
    }

    class CategoryCreator : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel) = Category(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
