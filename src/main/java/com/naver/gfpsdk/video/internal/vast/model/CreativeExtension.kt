/*
 * Holds one VAST creative extension read from XML: its type and name attributes plus the element's
 * content. The companion builds it from an XmlPullParser, and writeToParcel and
 * CreativeExtensionCreator carry it through a Parcel, where values are read back by position, so
 * both sides keep the order type, name, data.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

@Keep
data class CreativeExtension(
    val type: String?,
    val name: String?,
    val data: String?
) : Parcelable {

    companion object : XmlUnmarshallable<CreativeExtension> {

        private const val ATTR_TYPE = "type"

        private const val ATTR_NAME = "name"

        @JvmField
        val CREATOR: Parcelable.Creator<CreativeExtension> = CreativeExtensionCreator()

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): CreativeExtension =
            CreativeExtension(
                getStringAttributeValue(xpp, ATTR_TYPE),
                getStringAttributeValue(xpp, ATTR_NAME),
                getContent(xpp)
            )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(name)
        dest.writeString(data)
    }

    class CreativeExtensionCreator : Parcelable.Creator<CreativeExtension> {

        /**
         * Reads the three strings in the order writeToParcel wrote them; changing the order on
         * only one side would swap type, name and data.
         */
        override fun createFromParcel(source: Parcel) =
            CreativeExtension(source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<CreativeExtension?> = arrayOfNulls(size)
    }

}
