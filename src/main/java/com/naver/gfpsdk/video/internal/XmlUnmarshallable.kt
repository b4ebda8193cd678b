/*
 * Builds a T from an XmlPullParser; building can throw IOException or XmlPullParserException.
 */
package com.naver.gfpsdk.video.internal

import androidx.annotation.Keep
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

@Keep
internal interface XmlUnmarshallable<T> : XmlReader {
    @Throws(IOException::class, XmlPullParserException::class)
    fun createFromXmlPullParser(xpp: XmlPullParser): T
}
