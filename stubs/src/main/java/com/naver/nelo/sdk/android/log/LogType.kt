// Stand-in for the NELO SDK's LogType (the SDK is not served): a normal log line or a crash report.
package com.naver.nelo.sdk.android.log

internal enum class LogType {
    NORMAL,
    CRASH
}
