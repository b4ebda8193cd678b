/*
 * Holds one VAST verification entry and builds it either from an XML pull parser or from a Parcel.
 * createFromXmlPullParser reads the vendor attribute of the current element. It then fills the
 * script resource, the not-executed tracking URL and the parameters from child elements before
 * constructing the instance. writeToParcel and ParcelCreator must agree on field order: vendor,
 * then a presence flag with the nested resource, then the URL, then the parameters.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

@Keep
data class Verification(
    val vendor: String?,
    val javaScriptResource: JavaScriptResource?,
    val verificationNotExecutedUrl: String?,
    val verificationParameters: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(vendor)
        // An int flag tells the reader whether a nested resource follows. It writes 1 and then the
        // resource, or just 0, so createFromParcel knows whether to call the nested creator.
        if (javaScriptResource != null) {
            writeInt(1)
            javaScriptResource!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeString(verificationNotExecutedUrl)
        writeString(verificationParameters)
    }

    class ParcelCreator : Parcelable.Creator<Verification> {
        override fun createFromParcel(parcel: Parcel): Verification {
            val str = parcel.readString()
            val javaScript =
                if (parcel.readInt() != 0) JavaScriptResource.CREATOR.createFromParcel(parcel) else null
            // Kotlin evaluates arguments left to right, so the first readString here yields the
            // URL and the second the parameters, matching the write order.
            return Verification(str, javaScript, parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Verification?> {
            return arrayOfNulls(size)
        }
    }

    companion object : XmlUnmarshallable<Verification> {
        private const val ELEM_JAVASCRIPT_RESOURCE: String = "JavaScriptResource"
        private const val ELEM_VERIFICATION_PARAMETERS: String = "VerificationParameters"
        private const val ELEM_TRACKING_EVENTS: String = "TrackingEvents"
        private const val ELEM_TRACKING: String = "Tracking"
        private const val ATTR_VENDOR: String = "vendor"
        private const val ATTR_EVENT: String = "event"
        private const val VERIFICATION_NOT_EXECUTED: String = "verificationNotExecuted"
        @JvmField
        val CREATOR: Parcelable.Creator<Verification> = ParcelCreator()

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        override fun createFromXmlPullParser(parser: XmlPullParser): Verification {
            // The vendor attribute is read before parseElements moves the parser into the child
            // elements.
            val vendor: String? = parser.getStringAttributeValue(ATTR_VENDOR)
            var javaScriptResource: JavaScriptResource? = null
            var verificationNotExecutedUrl: String? = null
            var verificationParameters: String? = null

            parser.parseElements(
                ELEM_JAVASCRIPT_RESOURCE to {
                    javaScriptResource = JavaScriptResource.createFromXmlPullParser(parser)
                },
                ELEM_TRACKING_EVENTS to {
                    parser.parseElements(
                        ELEM_TRACKING to {
                            // Only a Tracking element whose event equals verificationNotExecuted
                            // in any letter case, such as VerificationNotExecuted, sets the URL;
                            // if several match, the last one read wins. Every other event is
                            // handed to parser.skip().
                            if (VERIFICATION_NOT_EXECUTED.equals(
                                    parser.getStringAttributeValue(ATTR_EVENT),
                                    ignoreCase = true
                                )
                            ) {
                                verificationNotExecutedUrl = parser.content
                            } else {
                                parser.skip()
                            }
                        }
                    )
                },
                ELEM_VERIFICATION_PARAMETERS to {
                    verificationParameters = parser.content
                }
            )

            // A child element that never appeared leaves its field null.
            return Verification(vendor, javaScriptResource, verificationNotExecutedUrl, verificationParameters)
        }
    }
}
