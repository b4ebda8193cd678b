/*
 * Debug logging helpers that write under TAG and prefix each message with the caller's file, line
 * and method, taken from a stack trace. Each entry point returns at once while isLogOn is false,
 * so no stack trace is built and no message is formatted.
 */
package com.linecorp.kuru.video

import android.util.Log
import java.util.HashMap

// FIXME: 이 클래스 필요한지 체크 하고 쓸데없으면 일괄삭제.
internal class VideoSamplerLog {
    companion object {
        val isLogOn = false
        val map: HashMap<String, Int> = HashMap()
        var index = 0
        val TAG = "devuser"
        val REAL_METHOD_POS = 3
        /**
         * Starts at frame pos (default 3) and skips frames with no file name or from a file whose
         * name contains VideoSamplerLog, giving for example "[Foo.kt:42:bar() ]".
         */
        fun prefix(pos: Int = REAL_METHOD_POS): String? {
            val stacktraceElements = Throwable().stackTrace
            var stacktraceElementPos = pos

            var e = stacktraceElements[stacktraceElementPos]
            while (e.fileName == null || e.fileName.contains("VideoSamplerLog")) {
                e = stacktraceElements[++stacktraceElementPos]
            }

            return "[" + e.fileName + ":" + e.lineNumber + ":" + e.methodName + "() ]"
        }

        @JvmStatic
        fun logD(msg: String) {
            if (!isLogOn) return

            Log.d(TAG, prefix() + msg)
        }

        @JvmStatic
        fun logE(msg: String) {
            if (!isLogOn) return

            Log.e(TAG, prefix() + msg)
        }

        @JvmStatic
        fun debugStackTrace(from: String) {
            if (!isLogOn)
                return

            Log.e(TAG, "[Debug] Printing stack trace : from - " + from)
            val stackTrace = Thread.currentThread().stackTrace
            // The first three elements are skipped before the remaining frames are logged.
            for (i in 3 until stackTrace.size) {
                val element = stackTrace[i]
                Log.d(TAG, element.className + " " + element.methodName + " " + element.fileName + " " + element.lineNumber)
            }
        }

        @JvmStatic
        fun logFunc(log: () -> String){
            if (!isLogOn)
                return

            Log.d(TAG, prefix() + log())
        }
    }
}
