/*
 * Adds suppressed exceptions but skips self-suppression, which addSuppressed rejects with
 * IllegalArgumentException, and renders a stack trace as a string.
 */
package unnamed

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.addSuppressedException(exception: Throwable) {
    if (this !== exception) {
        this.addSuppressed(exception)
    }
}

fun Throwable.stackTraceToString(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    pw.flush()
    return sw.toString()
}
