// Stand-in for the GFP SDK's EventTracker (the SDK is not served): the base of the project's tracker records
// (a tracking uri, fired once or every time, with a postfix path that revises it) and of its trackable events.
package com.naver.gfpsdk.internal

abstract class EventTracker {
    abstract val uri: String
    abstract val oneTime: Boolean
    abstract var fired: Boolean
    abstract var postfixPath: String

    /** The uri with the postfix path appended; null while there is no postfix path. */
    val revisedUri: String?
        get() = postfixPath.takeIf { it.isNotEmpty() }?.let { uri + it }

    /** Marks the tracker as sent. */
    fun fire() {
        fired = true
    }

    interface TrackableEvent {
        val oneTime: Boolean
        val progress: Boolean
    }
}
