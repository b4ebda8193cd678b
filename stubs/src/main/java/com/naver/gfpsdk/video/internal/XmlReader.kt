// Stand-in for the GFP SDK's XmlReader (the SDK is not served): the XML reading helpers that the project's
// XmlUnmarshallable models call with the parser as first argument.
package com.naver.gfpsdk.video.internal

import com.naver.gfpsdk.video.internal.vast.model.getBooleanAttributeValue
import com.naver.gfpsdk.video.internal.vast.model.getContent
import com.naver.gfpsdk.video.internal.vast.model.getIntegerAttributeValue
import com.naver.gfpsdk.video.internal.vast.model.getStringAttributeValue
import com.naver.gfpsdk.video.internal.vast.model.parseElements
import com.naver.gfpsdk.video.internal.vast.model.skip
import org.xmlpull.v1.XmlPullParser

interface XmlReader {

    fun getStringAttributeValue(xpp: XmlPullParser, name: String): String? = xpp.getStringAttributeValue(name)

    fun getStringAttributeValue(xpp: XmlPullParser, name: String, defaultValue: String): String =
        xpp.getStringAttributeValue(name) ?: defaultValue

    fun getIntegerAttributeValue(xpp: XmlPullParser, name: String): Int? = xpp.getIntegerAttributeValue(name)

    fun getIntegerAttributeValue(xpp: XmlPullParser, name: String, defaultValue: Int): Int =
        xpp.getIntegerAttributeValue(name) ?: defaultValue

    fun getBooleanAttributeValue(xpp: XmlPullParser, name: String): Boolean? = xpp.getBooleanAttributeValue(name)

    fun getBooleanAttributeValue(xpp: XmlPullParser, name: String, defaultValue: Boolean): Boolean =
        xpp.getBooleanAttributeValue(name) ?: defaultValue

    fun getContent(xpp: XmlPullParser): String = xpp.getContent()

    fun skip(xpp: XmlPullParser) = xpp.skip()

    fun parseElements(xpp: XmlPullParser, vararg elements: Pair<String, () -> Unit>) = xpp.parseElements(*elements)
}
