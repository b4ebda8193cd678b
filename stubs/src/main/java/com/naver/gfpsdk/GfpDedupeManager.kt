// Stand-in for the GFP SDK's dedupe manager (the SDK is not served): only its ad-call listener is named, through
// which a loader tells what became of its ad call (an answer, a failure or a cancel).
package com.naver.gfpsdk

import com.naver.gfpsdk.internal.services.adcall.AdCallResponse

object GfpDedupeManager {
    interface AdCallListener {
        fun onReceived(response: AdCallResponse)

        fun onFailed()

        fun onCancelled()
    }
}
