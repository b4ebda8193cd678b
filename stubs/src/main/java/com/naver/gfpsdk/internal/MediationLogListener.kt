// Stand-in for the GFP SDK's MediationLogListener (the SDK is not served): told whether an event log of the
// mediation was sent.
package com.naver.gfpsdk.internal

interface MediationLogListener {
    fun onSuccessToLogEvent(eventType: String)

    fun onFailedToLogEvent(eventType: String, errorMessage: String)
}
