package com.naver.nelo.sdk.android.utils

import com.naver.nelo.sdk.android.logger.InternalLogger
import com.naver.nelo.sdk.android.logger.loghandler.LogcatLogHandler

/**
 * Holds the SDK's own logger, which writes its problems to logcat under the "[NeloIn]" tag.
 */
internal object RuntimeUtils {

    @get:JvmName("innerLoggerValue")
    val innerLogger: InternalLogger by lazy { InternalLogger(LogcatLogHandler("[NeloIn]")) }

    @JvmStatic
    fun getInnerLogger(): InternalLogger = innerLogger
}
