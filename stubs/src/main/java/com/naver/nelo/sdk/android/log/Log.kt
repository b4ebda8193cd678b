// Stand-in for the NELO SDK's Log (the SDK is not served): one log event as it would be sent, the collector
// address and its fields.
package com.naver.nelo.sdk.android.log

internal data class Log(
    val reportServer: String,
    val fields: Map<String, Any?>,
)
