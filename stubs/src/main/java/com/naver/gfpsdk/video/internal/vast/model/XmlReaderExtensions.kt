// Stand-in for the GFP SDK's XML reading helpers (the SDK is not served), in the receiver form that the
// project's VAST model classes call: attribute values, an element's text, and a walk over its child elements.
@file:JvmName("XmlReaderExtensions")

package com.naver.gfpsdk.video.internal.vast.model

import org.xmlpull.v1.XmlPullParser

fun XmlPullParser.getStringAttributeValue(name: String): String? = getAttributeValue(null, name)

fun XmlPullParser.getIntegerAttributeValue(name: String): Int? = getStringAttributeValue(name)?.trim()?.toIntOrNull()

fun XmlPullParser.getBooleanAttributeValue(name: String): Boolean? =
    getStringAttributeValue(name)?.trim()?.toBoolean()

/** The text of the element the parser stands on; leaves the parser on its end tag. */
fun XmlPullParser.getContent(): String = nextText().trim()

val XmlPullParser.content: String
    @JvmName("readContent")
    get() = getContent()

/** Skips the element the parser stands on, with all its children. */
fun XmlPullParser.skip() {
    var depth = 1
    while (depth != 0) {
        when (next()) {
            XmlPullParser.END_TAG -> depth--
            XmlPullParser.START_TAG -> depth++
        }
    }
}

/**
 * Walks the child elements of the element the parser stands on: each child whose name is given runs its
 * action (which reads the child to its end tag), the others are skipped. Leaves the parser on the end tag.
 */
fun XmlPullParser.parseElements(vararg elements: Pair<String, () -> Unit>) {
    val startDepth = depth
    while (next() != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.END_TAG && depth == startDepth) {
            return
        }
        if (eventType == XmlPullParser.START_TAG) {
            val action = elements.firstOrNull { it.first == name }?.second
            if (action != null) {
                action()
            } else {
                skip()
            }
        }
    }
}
