// Stand-in for the NELO SDK's NeloConstants (the SDK is not served): the field names that the log generator
// writes itself (no attribute may take them), and SessionID, which an attribute may neither override nor remove.
package com.naver.nelo.sdk.android.constant

internal object NeloConstants {

    val RESERVED_KEYWORD = arrayOf("logLevel", "logType", "body", "sendTime", "stackTrace")

    val NOT_OVERRIDE = arrayOf("SessionID")

    val NOT_REMOVE = arrayOf("SessionID")
}
