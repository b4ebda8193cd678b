// Stand-in for the NAVER ads SDK's internal Nelo reporter behind Nas.reportErrorLog/reportNormalLog (the SDK
// and its Nelo server are not served): it writes the reports to the Android log and sends nothing.
package com.naver.ads.internal

import com.naver.ads.NasLogger
import com.naver.ads.inspector.neloevent.NeloErrorCategory

object p {
    private const val TAG = "NasNelo"

    @JvmStatic
    fun a(errorCategory: NeloErrorCategory, th: Throwable, data: Map<String, String>) {
        NasLogger.e(TAG, "%s: %s %s", errorCategory, th, data)
    }

    @JvmStatic
    fun a(message: String, data: Map<String, String>) {
        NasLogger.i(TAG, "%s %s", message, data)
    }
}
