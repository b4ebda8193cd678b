// Stand-in for the GFP SDK's EventTracker (the SDK is not served): the base of the project's tracker records
// (a tracking uri, fired once or every time) and of its trackable events.
package com.naver.gfpsdk.internal

abstract class EventTracker {
    abstract val uri: String
    abstract val oneTime: Boolean
    abstract var fired: Boolean
    abstract var postfixPath: String

    interface TrackableEvent {
        val oneTime: Boolean
        val progress: Boolean
    }
}
