package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser

/**
 * JavaScript 기반 리소스 정보를 담고 있습니다. createFromXmlPullParser()를 사용해 생성할 수 있습니다.
 *
 * @property apiFramework 사용되는 API 프레임워크 이름
 * @property browserOptional browserOptional 속성 값
 * @property uri JavaScript 리소스의 URI
 */
@Keep
data class JavaScriptResource(
    val apiFramework: String?,
    val browserOptional: Boolean?,
    val uri: String?
) : Parcelable {
    companion object : XmlUnmarshallable<JavaScriptResource> {
        @JvmField
        val CREATOR: Parcelable.Creator<JavaScriptResource> = ParcelCreator()

        //region ATTRIBUTE LITERALS
        private const val ATTR_API_FRAMEWORK = "apiFramework"
        private const val ATTR_BROWSER_OPTIONAL = "browserOptional"
        //endregion

        @JvmStatic
        override fun createFromXmlPullParser(xpp: XmlPullParser): JavaScriptResource {
            // Attributes are read while the parser is still on the start tag, because reading the
            // content first would move it past that tag.
            val apiFramework = getStringAttributeValue(xpp, ATTR_API_FRAMEWORK)
            val browserOptional = getBooleanAttributeValue(xpp, ATTR_BROWSER_OPTIONAL)
            val javaScriptUri = getContent(xpp)

            return JavaScriptResource(apiFramework, browserOptional, javaScriptUri)
        }

        class ParcelCreator : Parcelable.Creator<JavaScriptResource> {
            override fun createFromParcel(source: Parcel): JavaScriptResource {
                // Fields must be read in exactly the order writeToParcel writes them, or every
                // later value shifts.
                return JavaScriptResource(
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() != 0 else null,
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<JavaScriptResource?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(apiFramework)
        // A presence flag precedes the value; a null value writes only the flag
        if (browserOptional != null) {
            dest.writeInt(1)
            dest.writeInt(if (browserOptional) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(uri)
    }
}
